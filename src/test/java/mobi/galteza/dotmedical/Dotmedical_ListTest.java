/*
 * Runs Dotmedical_List under Robolectric from a database seeded with three states. It checks the
 * speciality and state dialogs, the rows listed, a row's quick-action popup, the favourites list
 * and the offline refresh from stored data. The static helpers turn adapters, dialogs and popups
 * into ';'-joined text, so whole contents are compared in one assertion.
 */
package mobi.galteza.dotmedical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.models.StateModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The doctors' list as Tabs_Dotmedical starts it, against the directory stand-in. */
@RunWith(RobolectricTestRunner.class)
public class Dotmedical_ListTest {

	/** The stored states (as SplashScreen leaves them) and the occupation (as Acceuil sets it). */
	static void prepare(String occupation) throws Exception {
		// A fresh database holds only these three states, in the order the state dialog lists
		// them.
		TestSupport.freshDb();
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		db.createStateEntry(new StateModel("1", "TUN", "Tunis"));
		db.createStateEntry(new StateModel("2", "ARI", "Ariana"));
		db.createStateEntry(new StateModel("3", "SOU", "Sousse"));
		new DotMedical().setOccupation_id(occupation);
	}

	@Before
	public void setUp() throws Exception {
		prepare("2");
		TestSupport.online();
	}

	static String texts(Adapter adapter) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// References appear by name and any other item by its toString, each followed by ';',
			// e.g. "Cardiologue;Pediatre;".
			s.append(item instanceof ReferenceModel ? ((ReferenceModel) item).getName() : item).append(';');
		}
		return s.toString();
	}

	/** Picks row i of the latest dialog after checking what it lists. */
	static void choose(String expected, int i) throws Exception {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(expected, texts(dialog.getListView().getAdapter()));
		// Clicks the row and settles, so the dialog's follow-up work is done before the next
		// check.
		shadowOf(dialog).clickOnItem(i);
		TestSupport.settle();
	}

	static String rows(Activity activity) {
		ListView list = activity.findViewById(R.id.rssListView);
		// A hidden list counts as empty and gives "".
		return list.getVisibility() == View.VISIBLE ? texts(list.getAdapter()) : "";
	}

	/** Taps row i; returns the quick action popup's items. */
	static ViewGroup tapRow(Activity activity, int i) throws Exception {
		ListView list = activity.findViewById(R.id.rssListView);
		// Settling first lets the list finish loading before the click; the latest popup window is
		// the quick action just opened.
		TestSupport.settle();
		shadowOf(list).performItemClick(i);
		return (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static String titles(ViewGroup actions) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < actions.getChildCount(); i++) {
			s.append(((TextView) actions.getChildAt(i).findViewById(R.id.title)).getText()).append(';');
		}
		return s.toString();
	}

	@Test
	public void listsTheChosenStateAndSpecialityByName() throws Exception {
		Dotmedical_List list = Robolectric.buildActivity(Dotmedical_List.class).setup().get();
		TestSupport.settle();
		choose("Cardiologue;Pediatre;Generaliste;", 0);
		// State names come with a trailing space; row 0 stores state id "1", which is checked
		// below.
		choose("Tunis ;Ariana ;Sousse ;", 0);
		assertEquals("Dr Ben Salah Amel;Dr Mejri Sami;Dr Zouari Karim;", rows(list));
		assertEquals("1", new DotMedical().getState_id());

		// Row 1 offers no Map action while row 0 does, so Map is index 1 there and Appeler is
		// index 0 on every row.
		assertEquals("Appeler;Plus d'infos;", titles(tapRow(list, 1)));
		ViewGroup actions = tapRow(list, 0);
		assertEquals("Appeler;Map;Plus d'infos;", titles(actions));
		actions.getChildAt(1).performClick();
		Intent map = shadowOf(list).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("Dr Ben Salah Amel", map.getStringExtra("name"));
		tapRow(list, 2).getChildAt(0).performClick();
		assertEquals("tel:71234567", shadowOf(list).getNextStartedActivity().getDataString());

		list.findViewById(R.id.ab_speciality).performClick();
		// Choosing speciality index 1 in the same state leaves a single reference, and refresh
		// keeps it.
		choose("Cardiologue;Pediatre;Generaliste;", 1);
		assertEquals("Dr Trabelsi Nadia;", rows(list));
		list.findViewById(R.id.ab_refresh).performClick();
		TestSupport.settle();
		assertEquals("Dr Trabelsi Nadia;", rows(list));
	}

	@Test
	public void withNothingInTheFeedOrTheFavouritesSaysSo() throws Exception {
		Dotmedical_List list = Robolectric.buildActivity(Dotmedical_List.class).setup().get();
		TestSupport.settle();
		choose("Cardiologue;Pediatre;Generaliste;", 0);
		// State index 2 returns nothing: the list is hidden and a toast reports no result.
		choose("Tunis ;Ariana ;Sousse ;", 2);
		assertEquals("", rows(list));
		assertEquals("aucun resultat", ShadowToast.getTextOfLatestToast());

		list.findViewById(R.id.ab_favorie_list).performClick();
		assertEquals("Liste Favorie vide", ShadowToast.getTextOfLatestToast());
		// A favourites tap lists the reference table, which is empty at first and then holds the
		// one inserted row.
		new DBhelper(list).createReferenceEntry(new ReferenceModel("104", "1", "11", "Dr Trabelsi Nadia",
				"3 rue de Rome", "71555111", "", "36.7990", "10.1765", ""));
		list.findViewById(R.id.ab_favorie_list).performClick();
		assertEquals("Dr Trabelsi Nadia;", rows(list));
	}

	/** What the database holds once a state was picked online (its cities, the specialities) and a reference starred. */
	static void stored(String occupation, String[] specialities, ReferenceModel favourite) {
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		db.createCityEntry(new CityModel("1", "1", "TUC", "Tunis Centre"));
		for (String speciality : specialities) {
			// Each entry is "id:name". The id is used twice, and the occupation links the
			// speciality to it.
			String[] f = speciality.split(":");
			db.createSpecialityEntry(new SpecialityModel(f[0], occupation, f[0], f[1]));
		}
		db.createReferenceEntry(favourite);
		// Clears the selected speciality id before the screen opens.
		new DotMedical().setSpeciality_id(null);
	}

	@Test
	public void offlineRefreshListsTheStoredReferencesOfTheState() throws Exception {
		stored("2", new String[] {"10:Cardiologue", "11:Pediatre"}, new ReferenceModel("101", "1", "10",
				"Dr Zouari Karim", "12 rue de Marseille", "71234567", "", "36.8008", "10.1800", ""));
		TestSupport.offline();
		Dotmedical_List list = Robolectric.buildActivity(Dotmedical_List.class).setup().get();
		list.findViewById(R.id.btn_states).performClick();
		choose("Tunis ;Ariana ;Sousse ;", 0);
		// Picking a state while offline shows the no-connection toast, with its double space.
		assertEquals("pas de  connexion !!!!!", ShadowToast.getTextOfLatestToast());
		list.findViewById(R.id.ab_refresh).performClick();
		TestSupport.settle();
		// Refresh then fills the list from what the database holds for the state.
		assertEquals("Dr Zouari Karim;", rows(list));
	}
}
