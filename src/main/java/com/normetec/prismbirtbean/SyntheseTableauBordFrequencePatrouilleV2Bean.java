package com.normetec.prismbirtbean;

import java.util.Date;
import java.util.List;

/**
 * Bean necessaire pour le rapport birt
 * "syntheseTableauBordFrequencePatrouilleV2"
 *
 */

public class SyntheseTableauBordFrequencePatrouilleV2Bean {
	
	private String idTroncon;
	private String nomTroncon;
	
	/**
	 * May be null; the shift getters then return 0. A null element would throw.
	 */
	private List<Date> datesHeuresPassage;

	public SyntheseTableauBordFrequencePatrouilleV2Bean(String idTroncon, String nomTroncon, List<Date> datesHeuresPassage) {
		super();
		this.idTroncon = idTroncon;
		this.nomTroncon = nomTroncon;
		this.datesHeuresPassage = datesHeuresPassage;
	}



	public String getIdTroncon() {
		return idTroncon;
	}



	public void setIdTroncon(String idTroncon) {
		this.idTroncon = idTroncon;
	}



	public String getNomTroncon() {
		return nomTroncon;
	}



	public void setNomTroncon(String nomTroncon) {
		this.nomTroncon = nomTroncon;
	}



	public List<Date> getDatesHeuresPassage() {
		return datesHeuresPassage;
	}



	public void setDateHeurePassage(List<Date> datesHeuresPassage ) {
		this.datesHeuresPassage = datesHeuresPassage;
	}


	
	/**
	 * Returns 1 if any passage falls after 4:30 and up to 12:30 inclusive, else 0. Null or empty
	 * lists give 0. Hours use the deprecated Date getters, so they follow the JVM default time
	 * zone.
	 */
	public int getPosteDuMatin() {
		
		if (datesHeuresPassage!=null) {
			
			for (Date date : datesHeuresPassage) {
				if(date.getHours() > 4 || (date.getHours() == 4 && date.getMinutes() > 30)) { //si l'heure d'arrivée est superieure à 4h30
					if(date.getHours() < 12 || (date.getHours() == 12 && date.getMinutes() <= 30 )) { //On verifie si elle est  inferieure à 12h30
						return 1;
					}
				}
			}	
		}
		return 0;
	}
	
	/**
	 * Returns 1 for any passage after 12:30 up to 20:30 inclusive. The boundaries match the
	 * morning shift, so each time falls in exactly one shift.
	 */
	public int getPosteDuSoir() {
		if (datesHeuresPassage!=null) {
			for (Date date : datesHeuresPassage) {
				if(date.getHours() > 12 || (date.getHours() == 12 && date.getMinutes() > 30)) { //si l'heure d'arrivée est superieure à 12h30
					if(date.getHours() < 20 || (date.getHours() == 20 && date.getMinutes() <= 30 )) { //On verifie si elle est  inferieure à 20h30
						return 1;
					}
				}
			}
		}
		return 0;
		
	}
	
	/**
	 * Night shift runs across midnight: after 20:30 or up to 4:30 inclusive, hence OR and not AND.
	 * For example, 23:10 and 3:00 both count.
	 */
	public int getPosteDeNuit() {
		if (datesHeuresPassage!=null) {
			for (Date date : datesHeuresPassage) {
				if((date.getHours() > 20 || (date.getHours() == 20 && date.getMinutes() > 30)) //si l'heure d'arrivée est superieure à 20h30
						|| date.getHours() < 4 || (date.getHours() == 4 && date.getMinutes() <= 30 )) { //ou inferieure à 4h30, le poste passant minuit
					return 1;
				}
			}
		}
		
		return 0;
	}

	
}
