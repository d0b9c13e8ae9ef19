/*
 * Runs Pharmaciens_List against the local directory server. After a state is picked, the day
 * pharmacies are listed. The day and night buttons swap the list and each other's visibility, and
 * a row's second action opens Pharmaciens_Details. Offline, picking a state shows a toast and an
 * empty list, and refresh then lists the references stored in the database.
 */
package mobi.galteza.dotmedical;

import static mobi.galteza.dotmedical.Dotmedical_ListTest.choose;
import static mobi.galteza.dotmedical.Dotmedical_ListTest.rows;
import static mobi.galteza.dotmedical.Dotmedical_ListTest.tapRow;
import static mobi.galteza.dotmedical.Dotmedical_ListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import mobi.galteza.dotmedical.models.ReferenceModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pharmacies' list as Tabs_Pharmacy starts it, against the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Pharmaciens_ListTest {

	@Test
	public void listsTheStateDayOrNightPharmacies() throws Exception {
		Dotmedical_ListTest.prepare("4");
		TestSupport.online();
		Pharmaciens_List list = Robolectric.buildActivity(Pharmaciens_List.class).setup().get();
		TestSupport.settle();
		choose("Tunis ;Ariana ;Sousse ;", 0);
		assertEquals("Pharmacie Centrale;Pharmacie Ennour;", rows(list));
		// The picked state is kept in DotMedical and can be read back through a new instance.
		assertEquals("1", new DotMedical().getState_id());

		// ab_jour switches to the night list and hides itself, and ab_nuit switches back, so only
		// one of the two is visible at a time.
		list.findViewById(R.id.ab_jour).performClick();
		TestSupport.settle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.ab_nuit).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ab_jour).getVisibility());
		assertEquals("Pharmacie de Nuit Bab Bhar;", rows(list));
		list.findViewById(R.id.ab_nuit).performClick();
		TestSupport.settle();
		assertEquals("Pharmacie Centrale;Pharmacie Ennour;", rows(list));

		// Row 1 of the day list is Pharmacie Ennour.
		ViewGroup actions = tapRow(list, 1);
		assertEquals("Appeler;Plus d'infos;", titles(actions));
		actions.getChildAt(1).performClick();
		Intent details = shadowOf(list).getNextStartedActivity();
		assertEquals(Pharmaciens_Details.class.getName(), details.getComponent().getClassName());
		assertEquals("Pharmacie Ennour", details.getStringExtra("name"));
		assertEquals("Pharmacie de jour", details.getStringExtra("speciality_name"));
	}

	@Test
	public void offlineThePickedStateSaysThereIsNoConnectionAndRefreshListsTheStoredOnes() throws Exception {
		Dotmedical_ListTest.prepare("4");
		// Stores the two pharmacy specialities 42 and 43 along with reference 201, which is what
		// refresh can list offline.
		Dotmedical_ListTest.stored("4", new String[] {"42:Pharmacie de jour", "43:Pharmacie de nuit"}, new ReferenceModel("201",
				"1", "42", "Pharmacie Centrale", "1 place Pasteur", "71333444", "", "36.8020", "10.1790", ""));
		TestSupport.offline();
		Pharmaciens_List list = Robolectric.buildActivity(Pharmaciens_List.class).setup().get();
		choose("Tunis ;Ariana ;Sousse ;", 0);
		// Offline, the state pick leaves the list empty, and only the refresh reads stored rows.
		assertEquals("", rows(list));
		assertEquals("pas de  connexion !!!!!", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.ab_refresh).performClick();
		TestSupport.settle();
		assertEquals("Pharmacie Centrale;", rows(list));
	}
}
