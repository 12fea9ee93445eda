package com.normetec.prismbirtbean;

/**
 * One row per centre: patrol count plus created and closed event counts over a date range.
 */
public class PatrouilleSemaineCentreBean {

	//Nom du centre
	private String nomCentre;
	
	//nombre total de PM présentes au centre sur différente date
	private int patrouille;
	
	//Nombre d'évenements crées dans l'intervale de date par le centr
	private int nbEvtsCrees;
	
	//Nombre d'évenements cloturés dans l'intervale de date par le
	//centre
	private int nbEvtsClotures;

	public PatrouilleSemaineCentreBean(String nomCentre, int patrouille, int nbEvtsCrees, int nbEvtsClotures) {
		super();
		this.nomCentre = nomCentre;
		this.patrouille = patrouille;
		this.nbEvtsCrees = nbEvtsCrees;
		this.nbEvtsClotures = nbEvtsClotures;
	}

	public String getNomCentre() {
		return nomCentre;
	}

	public void setNomCentre(String nomCentre) {
		this.nomCentre = nomCentre;
	}

	public int getPatrouille() {
		return patrouille;
	}

	public void setPatrouille(int patrouille) {
		this.patrouille = patrouille;
	}

	/**
	 * Returns text, not a number: any count of zero or less is shown as "non", otherwise the
	 * decimal value, e.g. 3 gives "3".
	 */
	public String getNbEvtsCrees() {
		String nbEvtsCreesString = ""+nbEvtsCrees;
		if(nbEvtsCrees>0) {
			return nbEvtsCreesString;
		}else {
			return "non";
		}
	}

	public void setNbEvtsCrees(int nbEvtsCrees) {
		this.nbEvtsCrees = nbEvtsCrees;
	}

	/**
	 * Same rule as getNbEvtsCrees: zero or a negative count yields "non".
	 */
	public String getNbEvtsClotures() {
		String nbEvtClosString = ""+nbEvtsClotures; 
		if(nbEvtsClotures>0) {
			return nbEvtClosString;
		}
		else {
			return "non";
		}
	}

	public void setNbEvtsClotures(int nbEvtsClotures) {
		this.nbEvtsClotures = nbEvtsClotures;
	}

	@Override
	public String toString() {
		// Prints the raw int counts, so a zero shows here as 0 and not as "non".
		return "nomCentre : " + nomCentre  + " , patrouille : " + patrouille + " , nbEvtsCrees : " + nbEvtsCrees
				+ " , nbEvtsClotures : " + nbEvtsClotures;
	}
	
}
