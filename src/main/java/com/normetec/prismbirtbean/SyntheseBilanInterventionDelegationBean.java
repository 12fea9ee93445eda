/*
 * Groups centre beans by centre name and derives delegation-level totals from them on every call,
 * without caching. Trigger and type counters are merged key by key into new maps, while durations
 * and intervention counts are summed. Because nothing is stored, the totals always reflect the
 * current content of the centre map, which is exposed live through its getter so callers can add
 * centres in place.
 */
package com.normetec.prismbirtbean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SyntheseBilanInterventionDelegationBean {

	/**
	 * Les bilans des interventions DES GLES sont regroupés par centre d'intervenion
	 */
	private Map<String, SyntheseBilanInterventionCentreBean> bilanInterventionCentre = new HashMap<String, SyntheseBilanInterventionCentreBean>();

	public Map<String, SyntheseBilanInterventionCentreBean> getBilanInterventionCentre() {
		return bilanInterventionCentre;
	}

	public void setBilanInterventionCentre(
			Map<String, SyntheseBilanInterventionCentreBean> bilanInterventionCentre) {
		this.bilanInterventionCentre = bilanInterventionCentre;
	}

	/**
	 * Returns a new list of centre names; order follows the map's iteration order.
	 */
	public List<String> getCentres() {
		return new ArrayList<>(this.bilanInterventionCentre.keySet());
	}
	
	/**
	 * Builds a fresh map on each call: for each centre and each trigger key, the centre's count is
	 * added to the running total, or inserted when the key is new. Centres {manual=2} and
	 * {manual=3, auto=1} give {manual=5, auto=1}; an empty centre map gives an empty map.
	 */
	public HashMap<String, Integer> getDeclenchementIntervention(){
		HashMap<String, Integer> declenchements = new HashMap<String, Integer>();
		Collection<SyntheseBilanInterventionCentreBean>bilans = bilanInterventionCentre.values();
		for (Iterator<SyntheseBilanInterventionCentreBean> iterator = bilans.iterator(); iterator.hasNext();) {
			SyntheseBilanInterventionCentreBean syntheseBilanInterventionCentreBean = iterator.next();
			Set<String> keys = syntheseBilanInterventionCentreBean.getDeclenchementIntervention().keySet();
			for (Iterator iterator2 = keys.iterator(); iterator2.hasNext();) {
				String key = (String) iterator2.next();
				if(declenchements.keySet().contains(key)){
					// Reads the running total and the centre's count, both unboxed, and stores
					// their sum back under the same key.
					declenchements.put(key, declenchements.get(key)+ syntheseBilanInterventionCentreBean.getDeclenchementIntervention().get(key));
				}else{
					declenchements.put(key, syntheseBilanInterventionCentreBean.getDeclenchementIntervention().get(key));
				}
			}
		}
		return declenchements;
	}
	
	/**
	 * Same key-by-key merge as getDeclenchementIntervention, applied to the centres' type
	 * counters.
	 */
	public HashMap<String, Integer> getTypeIntervention(){
		HashMap<String, Integer> types = new HashMap<String, Integer>();
		Collection<SyntheseBilanInterventionCentreBean>bilans = bilanInterventionCentre.values();
		for (Iterator<SyntheseBilanInterventionCentreBean> iterator = bilans.iterator(); iterator.hasNext();) {
			SyntheseBilanInterventionCentreBean syntheseBilanInterventionCentreBean = iterator.next();
			Set<String> keys = syntheseBilanInterventionCentreBean.getTypeIntervention().keySet();
			for (Iterator iterator2 = keys.iterator(); iterator2.hasNext();) {
				String key = (String) iterator2.next();
				if(types.keySet().contains(key)){
					types.put(key, types.get(key)+ syntheseBilanInterventionCentreBean.getTypeIntervention().get(key));
				}else{
					types.put(key, syntheseBilanInterventionCentreBean.getTypeIntervention().get(key));
				}
			}
		}
		return types;
	}
	
	
	/**
	 * Centre durations are long, but the compound += narrows each addition into the int total, so
	 * a sum beyond Integer.MAX_VALUE wraps; 90 and 45 minutes give 135.
	 */
	public int getDureeTotaleInterventionEnMinutes(){
		int duree = 0;
		Collection<SyntheseBilanInterventionCentreBean>bilans = bilanInterventionCentre.values();
		for (Iterator<SyntheseBilanInterventionCentreBean> iterator = bilans.iterator(); iterator.hasNext();) {
			SyntheseBilanInterventionCentreBean syntheseBilanInterventionCentreBean = iterator.next();
			duree+= syntheseBilanInterventionCentreBean.getDureeTotaleInterventionEnMinutes();
		}
		return duree;
	}
	
	/**
	 * Adds up every centre's intervention counter; with no centres it returns 0.
	 */
	public int getNbInterventions(){
		int nb = 0;
		Collection<SyntheseBilanInterventionCentreBean>bilans = bilanInterventionCentre.values();
		for (Iterator<SyntheseBilanInterventionCentreBean> iterator = bilans.iterator(); iterator.hasNext();) {
			SyntheseBilanInterventionCentreBean syntheseBilanInterventionCentreBean = iterator.next();
			nb+= syntheseBilanInterventionCentreBean.getNbInterventions();
		}
		return nb;
	}

	@Override
	public String toString() {
		// Output nests each centre bean's own toString inside the map's text.
		return "SyntheseBilanInterventionDelegationBean [bilanInterventionCentre=" + bilanInterventionCentre + "]";
	}
	
	
	
}
