/*
 * Holds a three-level report tree: delegation names map to delegation beans, which map centre
 * names to centre beans carrying per-trigger and per-type intervention counters. The map is shared
 * by reference through its getter and setter, so callers fill it in place. The two list getters
 * walk every delegation and every centre to collect distinct counter keys, in first-seen order
 * following the maps' iteration order, not sorted. imageCarteBilan carries a generated map image
 * string for the report.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SyntheseBilanInterventionBean {

	/**
	 * La clé est le nom de la delegation, la valeur est un objet bean delégation
	 * contenant les informations pour cette délégation
	 */
	private Map<String, SyntheseBilanInterventionDelegationBean> bilanInterventionDelegation = new HashMap<>();

	/**
	 * image générée de la carte bilan pour l'incorporer dans le rapport
	 */
	private String imageCarteBilan = null;

	/**
	 * Returns a new list, so changes to it never touch the map; its order is the map's iteration
	 * order.
	 */
	public List<String> getDelegations() {
		return new ArrayList<>(bilanInterventionDelegation.keySet());
	}

	/**
	 * Gathers every trigger name found in any centre of any delegation, each once, and drops the
	 * counts: centres {manual=2, auto=1} and {auto=3} give the two names manual and auto.
	 */
	public List<String> getDeclenchementsList() {
		List<String> ret = new ArrayList<>();
		for (Iterator iterator = bilanInterventionDelegation.keySet().iterator(); iterator.hasNext();) {
			String del = (String) iterator.next();

			// The delegation and centre are looked up again by key at each level, so a key mapped
			// to null makes these chained calls throw NullPointerException.
			for (Iterator iterator2 = bilanInterventionDelegation.get(del).getBilanInterventionCentre().keySet()
					.iterator(); iterator2.hasNext();) {
				String centre = (String) iterator2.next();

				for (Iterator iterator3 = bilanInterventionDelegation.get(del).getBilanInterventionCentre().get(centre)
						.getDeclenchementIntervention().keySet().iterator(); iterator3.hasNext();) {
					String dec = (String) iterator3.next();
					// List.contains is a linear scan, so de-duplication keeps the first occurrence
					// and costs time proportional to the distinct names already collected.
					if (!ret.contains(dec))
						ret.add(dec);
				}

			}

		}

		return ret;
	}

	/**
	 * Same three-level walk as getDeclenchementsList, but over each centre's type counters.
	 */
	public List<String> getTypesList() {
		List<String> ret = new ArrayList<>();
		for (Iterator iterator = bilanInterventionDelegation.keySet().iterator(); iterator.hasNext();) {
			String del = (String) iterator.next();

			for (Iterator iterator2 = bilanInterventionDelegation.get(del).getBilanInterventionCentre().keySet()
					.iterator(); iterator2.hasNext();) {
				String centre = (String) iterator2.next();

				for (Iterator iterator3 = bilanInterventionDelegation.get(del).getBilanInterventionCentre().get(centre)
						.getTypeIntervention().keySet().iterator(); iterator3.hasNext();) {
					String type = (String) iterator3.next();
					if (!ret.contains(type))
						ret.add(type);
				}

			}

		}

		return ret;
	}

	/**
	 * Returns the live map, not a copy; callers add delegations through it.
	 */
	public Map<String, SyntheseBilanInterventionDelegationBean> getBilanInterventionDelegation() {
		return bilanInterventionDelegation;
	}

	public void setBilanInterventionDelegation(
			Map<String, SyntheseBilanInterventionDelegationBean> bilanInterventionDelegation) {
		// Replaces the reference, so both list getters read the new map from then on.
		this.bilanInterventionDelegation = bilanInterventionDelegation;
	}

	public String getImageCarteBilan() {
		return imageCarteBilan;
	}

	public void setImageCarteBilan(String imageCarteBilan) {
		this.imageCarteBilan = imageCarteBilan;
	}

	@Override
	public String toString() {
		return "SyntheseBilanInterventionBean [bilanInterventionDelegation=" + bilanInterventionDelegation
				+ ", imageCarteBilan=" + imageCarteBilan + "]";
	}

}
