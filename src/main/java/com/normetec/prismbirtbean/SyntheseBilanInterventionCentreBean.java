package com.normetec.prismbirtbean;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-centre totals. The counts and duration only ever grow through the add* methods.
 */
public class SyntheseBilanInterventionCentreBean {

	/**
	 * Il s'agit de stocker pour un centre, le nombre d'interventions selon le
	 * déclenchement clé=nom du déclenchement et valeur = nombre d'interventions
	 * selon ce déclenchement
	 */

	private Map<String, Integer> declenchementIntervention = new HashMap<>();

	/**
	 * Il s'agit de stocker pour un centre, le nombre d'interventions selon le type
	 * d'intervention clé=nom du type et valeur = nombre d'interventions selon ce
	 * type
	 */
	private Map<String, Integer> typeIntervention = new HashMap<>();

	/**
	 * La durée totale des interventions est cumulée pour tous les types d'arrets
	 */
	private long dureeTotaleInterventionEnMinutes = 0;

	/**
	 * Le nombre d'interventions 
	 */
	private int nbInterventions = 0;

	public Map<String, Integer> getDeclenchementIntervention() {
		return declenchementIntervention;
	}

	public void setDeclenchementIntervention(Map<String, Integer> declenchementIntervention) {
		this.declenchementIntervention = declenchementIntervention;
	}

	/**
	 * Counts one more intervention for this trigger; a new key starts at 1. A null trigger is
	 * counted under the null key.
	 */
	public void addDeclenchementIntervention(String declenchement) {
		if (declenchementIntervention.containsKey(declenchement)) {
			int val = declenchementIntervention.get(declenchement) + 1;
			declenchementIntervention.put(declenchement, val);
		} else {
			declenchementIntervention.put(declenchement, 1);
		}
	}

	public Map<String, Integer> getTypeIntervention() {
		return typeIntervention;
	}

	public void setTypeIntervention(HashMap<String, Integer> typeIntervention) {
		this.typeIntervention = typeIntervention;
	}

	/**
	 * Same counting rule for intervention types: each call adds 1, and a new type starts at 1.
	 */
	public void addTypeIntervention(String type) {
		if (typeIntervention.containsKey(type)) {
			int val = typeIntervention.get(type) + 1;
			typeIntervention.put(type, val);
		} else {
			typeIntervention.put(type, 1);
		}

	}

	/**
	 * Adds to the running total and does not replace it. Negative values lower the total.
	 */
	public void addDureeTotaleIntervention(long dureeTotaleIntervention) {
		this.dureeTotaleInterventionEnMinutes += dureeTotaleIntervention;
	}

	public long getDureeTotaleInterventionEnMinutes() {
		return dureeTotaleInterventionEnMinutes;
	}

	/**
	 * Takes an int and widens it, so values above Integer.MAX_VALUE can only be reached through
	 * addDureeTotaleIntervention.
	 */
	public void setDureeTotaleInterventionEnMinutes(int dureeInter) {
		this.dureeTotaleInterventionEnMinutes = dureeInter;
	}

	/**
	 * Call once per intervention; this counter is not tied to the two maps, so their sums may
	 * differ from it.
	 */
	public void addNbInterventions() {
		this.nbInterventions+=1;
	}
	
	
	public int getNbInterventions() {
		return nbInterventions;
	}

	public void setNbInterventions(int nbInterventions) {
		this.nbInterventions = nbInterventions;
	}

	@Override
	public String toString() {
		return "SyntheseBilanInterventionCentreBean [declenchementIntervention=" + declenchementIntervention
				+ ", typeIntervention=" + typeIntervention + ", dureeTotaleInterventionEnMinutes="
				+ dureeTotaleInterventionEnMinutes + ", nbInterventions=" + nbInterventions + "]";
	}

	

}
