/*
 * Unit tests for the report beans, run through their public methods only. They cover the text form
 * of patrol counts, how a centre counts triggers, types and minutes, how a delegation sums its
 * centres, and the summary's name lists. They also cover event ordering and serialization, and the
 * shift flags derived from passage times.
 */
package com.normetec.prismbirtbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class BeansRapportTest {

	/**
	 * Builds a centre that holds exactly one intervention: one trigger, one type, the given
	 * minutes and a count of one.
	 */
	private static SyntheseBilanInterventionCentreBean centre(String declenchement, String type, long minutes) {
		SyntheseBilanInterventionCentreBean centre = new SyntheseBilanInterventionCentreBean();
		centre.addDeclenchementIntervention(declenchement);
		centre.addTypeIntervention(type);
		centre.addDureeTotaleIntervention(minutes);
		centre.addNbInterventions();
		return centre;
	}

	/**
	 * Names and centres are paired by index, so noms needs at least as many entries as there are
	 * centres.
	 */
	private static SyntheseBilanInterventionDelegationBean delegation(String[] noms, SyntheseBilanInterventionCentreBean... centres) {
		SyntheseBilanInterventionDelegationBean delegation = new SyntheseBilanInterventionDelegationBean();
		for (int i = 0; i < centres.length; i++) {
			delegation.getBilanInterventionCentre().put(noms[i], centres[i]);
		}
		return delegation;
	}

	/**
	 * Builds the expected map from alternating key and count arguments; an odd number of arguments
	 * throws on the last index.
	 */
	private static Map<String, Integer> counts(Object... keysAndCounts) {
		Map<String, Integer> map = new HashMap<>();
		for (int i = 0; i < keysAndCounts.length; i += 2) {
			map.put((String) keysAndCounts[i], (Integer) keysAndCounts[i + 1]);
		}
		return map;
	}

	@Test
	public void patrouilleCountsAreTextAndNonForZeroOrLess() {
		// Created reads back as the string "3", and closed, given 0, as "non": the getters return
		// text, not numbers.
		PatrouilleSemaineCentreBean bean = new PatrouilleSemaineCentreBean("Lille", 4, 3, 0);
		assertEquals("3", bean.getNbEvtsCrees());
		assertEquals("non", bean.getNbEvtsClotures());
		// A negative count also reads as "non", so any value of zero or less shows that way.
		bean.setNbEvtsCrees(-2);
		bean.setNbEvtsClotures(1);
		assertEquals("non", bean.getNbEvtsCrees());
		assertEquals("1", bean.getNbEvtsClotures());
	}

	@Test
	public void centreCountsPerTriggerAndTypeAndAddsDurations() {
		// Triggers are counted per name, giving Appel 2 and Alerte 1, and minutes add up to 30 +
		// 45 = 75.
		SyntheseBilanInterventionCentreBean centre = centre("Appel", "Dépannage", 30);
		centre.addDeclenchementIntervention("Appel");
		centre.addDeclenchementIntervention("Alerte");
		centre.addTypeIntervention("Balisage");
		centre.addDureeTotaleIntervention(45);
		centre.addNbInterventions();

		assertEquals(counts("Appel", 2, "Alerte", 1), centre.getDeclenchementIntervention());
		assertEquals(counts("Dépannage", 1, "Balisage", 1), centre.getTypeIntervention());
		assertEquals(75, centre.getDureeTotaleInterventionEnMinutes());
		assertEquals(2, centre.getNbInterventions());
	}

	@Test
	public void delegationSumsOverItsCentres() {
		// Lille has A twice, 30 minutes and 1 intervention; Arras has A twice, B once, 60 minutes
		// and 2 interventions. The delegation must report A 4, B 1, 90 minutes and 3
		// interventions.
		SyntheseBilanInterventionCentreBean lille = centre("A", "T1", 30);
		lille.addDeclenchementIntervention("A");
		SyntheseBilanInterventionCentreBean arras = centre("A", "T2", 60);
		arras.addDeclenchementIntervention("A");
		arras.addDeclenchementIntervention("B");
		arras.addNbInterventions();
		SyntheseBilanInterventionDelegationBean nord = delegation(new String[]{"Lille", "Arras"}, lille, arras);

		assertEquals(counts("A", 4, "B", 1), nord.getDeclenchementIntervention());
		assertEquals(counts("T1", 1, "T2", 1), nord.getTypeIntervention());
		assertEquals(90, nord.getDureeTotaleInterventionEnMinutes());
		assertEquals(3, nord.getNbInterventions());
		// The sums are new maps: changing them leaves the centres as they were.
		nord.getDeclenchementIntervention().put("A", 0);
		assertEquals(Integer.valueOf(2), lille.getDeclenchementIntervention().get("A"));

		// An empty delegation gives zero totals and an empty map rather than null.
		SyntheseBilanInterventionDelegationBean vide = new SyntheseBilanInterventionDelegationBean();
		assertEquals(0, vide.getNbInterventions());
		assertEquals(0, vide.getDureeTotaleInterventionEnMinutes());
		assertTrue(vide.getDeclenchementIntervention().isEmpty());
	}

	@Test
	public void bilanListsDelegationsAndEachTriggerAndTypeOnce() {
		SyntheseBilanInterventionBean bilan = new SyntheseBilanInterventionBean();
		bilan.getBilanInterventionDelegation().put("Nord", delegation(new String[]{"Lille", "Arras"},
				centre("Appel", "Dépannage", 10), centre("Alerte", "Dépannage", 20)));
		bilan.getBilanInterventionDelegation().put("Sud", delegation(new String[]{"Nîmes"},
				centre("Appel", "Balisage", 30)));

		List<String> delegations = bilan.getDelegations();
		// Each list is sorted first so that the test does not rely on the order the bean returns.
		Collections.sort(delegations);
		assertEquals(Arrays.asList("Nord", "Sud"), delegations);
		// Appel occurs in both delegations and Dépannage twice in Nord, yet each must be listed
		// only once.
		List<String> declenchements = bilan.getDeclenchementsList();
		Collections.sort(declenchements);
		assertEquals(Arrays.asList("Alerte", "Appel"), declenchements);
		List<String> types = bilan.getTypesList();
		Collections.sort(types);
		assertEquals(Arrays.asList("Balisage", "Dépannage"), types);
	}

	private static SyntheseEvenementBean evenement(String numEvt, long sta) {
		SyntheseEvenementBean evenement = new SyntheseEvenementBean();
		evenement.setNumEvt(numEvt);
		evenement.setSta(sta);
		return evenement;
	}

	@Test
	public void evenementsSortBySta() {
		// MIN_VALUE and MAX_VALUE check that the order holds even where a comparison by
		// subtraction would overflow.
		List<SyntheseEvenementBean> evenements = new ArrayList<>(Arrays.asList(
				evenement("max", Long.MAX_VALUE), evenement("dix", 10), evenement("min", Long.MIN_VALUE), evenement("zero", 0)));
		Collections.sort(evenements);
		List<String> ordre = new ArrayList<>();
		for (SyntheseEvenementBean evenement : evenements) {
			ordre.add(evenement.getNumEvt());
		}
		assertEquals(Arrays.asList("min", "zero", "dix", "max"), ordre);
		// Events with equal sta compare as 0 whatever their number, so sta alone orders them.
		assertEquals(0, evenement("a", 5).compareTo(evenement("b", 5)));
	}

	@Test
	public void evenementSerializesWholeWithBothLists() throws Exception {
		SyntheseEvenementBean evenement = evenement("E-12", 42);
		// Descriptions and histories are filled so that the round trip fails if either element
		// type cannot be serialized.
		evenement.setDescriptions(Arrays.asList(new SyntheseDescriptionEvenement(), new SyntheseDescriptionEvenement()));
		evenement.setHistoriques(new ArrayList<>(Collections.singletonList(new SyntheseHistoriqueEvenement())));
		evenement.setPhotos(Arrays.asList("photo.jpg"));

		// The bean is written to memory and read back, so the checks run on an object rebuilt from
		// the bytes.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(evenement);
		}
		SyntheseEvenementBean lu;
		try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
			lu = (SyntheseEvenementBean) in.readObject();
		}
		assertEquals("E-12", lu.getNumEvt());
		assertEquals(42, lu.getSta());
		assertEquals(2, lu.getDescriptions().size());
		assertEquals(1, lu.getHistoriques().size());
		assertEquals(Arrays.asList("photo.jpg"), lu.getPhotos());
	}

	/** A passage time in the JVM's default time zone, the one the bean reads hours in. */
	private static Date at(int heure, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2026, Calendar.MARCH, 10, heure, minute, 0);
		return calendar.getTime();
	}

	private static String postes(Date... passages) {
		// A null varargs array becomes a null list, so the bean's handling of a missing list is
		// tested too.
		SyntheseTableauBordFrequencePatrouilleV2Bean bean =
				new SyntheseTableauBordFrequencePatrouilleV2Bean("T1", "A1 Nord", passages == null ? null : Arrays.asList(passages));
		// The morning, evening and night flags are joined in that order, so "101" means morning
		// and night.
		return "" + bean.getPosteDuMatin() + bean.getPosteDuSoir() + bean.getPosteDeNuit();
	}

	@Test
	public void shiftFlagsFollowPassageTimes() {
		// 9:15 sets the morning flag and 23:10 the night flag; no passage, or a null list, sets
		// none.
		assertEquals("101", postes(at(9, 15), at(23, 10)));
		assertEquals("010", postes(at(17, 0)));
		assertEquals("000", postes());
		assertEquals("000", postes((Date[]) null));
	}

	@Test
	public void shiftBoundariesAt430And1230And2030() {
		// Each boundary minute belongs to the shift before it: 4:30 is night, 4:31 morning, 12:30
		// morning, 12:31 evening, 20:30 evening, 20:31 night, and midnight is night.
		assertEquals("001", postes(at(4, 30)));
		assertEquals("100", postes(at(4, 31)));
		assertEquals("100", postes(at(12, 30)));
		assertEquals("010", postes(at(12, 31)));
		assertEquals("010", postes(at(20, 30)));
		assertEquals("001", postes(at(20, 31)));
		assertEquals("001", postes(at(0, 0)));
	}
}
