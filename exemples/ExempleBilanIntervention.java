/*
 * Records sample interventions into a summary bean and prints what a report reads back from it.
 * Each intervention goes to a centre bean inside a delegation bean, both made on first use, and
 * adds its trigger, type, minutes and a count of one there. main then prints each delegation's
 * figures, which sum its centres, and the trigger and type lists of the whole summary.
 */
import com.normetec.prismbirtbean.SyntheseBilanInterventionBean;
import com.normetec.prismbirtbean.SyntheseBilanInterventionCentreBean;
import com.normetec.prismbirtbean.SyntheseBilanInterventionDelegationBean;

/**
 * Example of the report beans library: fills an intervention summary with two delegations and a
 * few centres, then prints what a report reads from it. Run from the project root with:
 * mvn -q -B compile && java -cp target/classes exemples/ExempleBilanIntervention.java
 */
public class ExempleBilanIntervention {

	public static void main(String[] args) {
		SyntheseBilanInterventionBean bilan = new SyntheseBilanInterventionBean();
		// Lille gets two interventions, so its centre holds 2 interventions and 45 + 30 = 75
		// minutes. Nord then totals 3 interventions and 135 minutes, and Sud 1 and 90.
		intervention(bilan, "Nord", "Lille", "Appel usager", "Dépannage", 45);
		intervention(bilan, "Nord", "Lille", "Patrouille", "Dépannage", 30);
		intervention(bilan, "Nord", "Arras", "Appel usager", "Balisage", 60);
		intervention(bilan, "Sud", "Nîmes", "Alerte météo", "Salage", 90);

		for (String nom : bilan.getDelegations()) {
			SyntheseBilanInterventionDelegationBean delegation = bilan.getBilanInterventionDelegation().get(nom);
			System.out.println(nom + " : centres " + delegation.getCentres()
					+ ", " + delegation.getNbInterventions() + " interventions"
					+ ", " + delegation.getDureeTotaleInterventionEnMinutes() + " min"
					+ ", déclenchements " + delegation.getDeclenchementIntervention()
					+ ", types " + delegation.getTypeIntervention());
		}
		System.out.println("Déclenchements : " + bilan.getDeclenchementsList());
		System.out.println("Types : " + bilan.getTypesList());
	}

	private static void intervention(SyntheseBilanInterventionBean bilan, String delegation, String centre,
			String declenchement, String type, long minutes) {
		// computeIfAbsent makes each delegation and centre bean only once, so a repeated pair of
		// names adds to the same centre instead of replacing it.
		SyntheseBilanInterventionCentreBean bean = bilan.getBilanInterventionDelegation()
				.computeIfAbsent(delegation, nom -> new SyntheseBilanInterventionDelegationBean())
				.getBilanInterventionCentre()
				.computeIfAbsent(centre, nom -> new SyntheseBilanInterventionCentreBean());
		bean.addDeclenchementIntervention(declenchement);
		bean.addTypeIntervention(type);
		bean.addDureeTotaleIntervention(minutes);
		bean.addNbInterventions();
	}
}
