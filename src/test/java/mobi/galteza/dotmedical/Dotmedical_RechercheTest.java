/*
 * Drives Dotmedical_Recherche from the dialogs it opens: a speciality (skipped when the occupation
 * has only one), then a state. It checks the listed rows, the autocomplete suggestions and the
 * find button. setUp stores one extra speciality and one reference, 104, in the database. Online,
 * the feeds fill the list. Offline, a state pick only shows a toast, and the search works over the
 * stored reference alone.
 */
package mobi.galteza.dotmedical;

import static mobi.galteza.dotmedical.Dotmedical_ListTest.choose;
import static mobi.galteza.dotmedical.Dotmedical_ListTest.rows;
import static mobi.galteza.dotmedical.Dotmedical_ListTest.tapRow;
import static mobi.galteza.dotmedical.Dotmedical_ListTest.texts;
import static mobi.galteza.dotmedical.Dotmedical_ListTest.titles;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The search as Tabs_Dotmedical starts it, with one stored reference (a favourite). */
@RunWith(RobolectricTestRunner.class)
public class Dotmedical_RechercheTest {

	@Before
	public void setUp() throws Exception {
		// Dotmedical_ListTest.prepare sets occupation 2, which is why the title reads MEDECINS.
		Dotmedical_ListTest.prepare("2");
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		db.createSpecialityEntry(new SpecialityModel("11", "2", "PED", "Pediatre"));
		db.createReferenceEntry(new ReferenceModel("104", "1", "11", "Dr Trabelsi Nadia",
				"3 rue de Rome", "71555111", "", "36.7990", "10.1765", ""));
	}

	/**
	 * Types the word into the autocomplete field and presses find, then returns the rows as
	 * "name;" pairs. An empty result gives "".
	 */
	private static String find(Dotmedical_Recherche search, String word) {
		((TextView) search.findViewById(R.id.text_auto)).setText(word);
		search.findViewById(R.id.b_find).performClick();
		return rows(search);
	}

	private static String suggestions(Dotmedical_Recherche search) {
		// Each suggestion reads as name;address;tel. Dr Mejri Sami has no phone, hence the empty
		// field followed by ";;".
		return texts(((AutoCompleteTextView) search.findViewById(R.id.text_auto)).getAdapter());
	}

	@Test
	public void findsInTheChosenStateAndSpeciality() throws Exception {
		TestSupport.online();
		Dotmedical_Recherche search = Robolectric.buildActivity(Dotmedical_Recherche.class).setup().get();
		TestSupport.settle();
		assertEquals("MEDECINS", ((TextView) search.findViewById(R.id.ab_title)).getText().toString());
		// Index 0 picks Cardiologue and then Tunis. The dialogs must be answered in this order.
		choose("Cardiologue;Pediatre;Generaliste;", 0);
		choose("Tunis ;Ariana ;Sousse ;", 0);
		assertEquals("Dr Ben Salah Amel;Dr Mejri Sami;Dr Zouari Karim;", rows(search));
		assertEquals("Dr Ben Salah Amel;5 avenue Habib Bourguiba;71987654;Dr Mejri Sami;40 rue d'Espagne;;"
				+ "Dr Zouari Karim;12 rue de Marseille;71234567;", suggestions(search));
		assertEquals("Dr Zouari Karim;", find(search, "Dr Zouari Karim"));
		// "rue" matches the two addresses that contain it. Dr Ben Salah Amel is left out because
		// her address has "avenue".
		assertEquals("Dr Mejri Sami;Dr Zouari Karim;", find(search, "rue"));

		// After the "rue" search, row 0 is Dr Mejri Sami, so "Plus d'infos" (action 1) passes that
		// name on.
		ViewGroup actions = tapRow(search, 0);
		assertEquals("Tel;Plus d'infos;", titles(actions));
		actions.getChildAt(1).performClick();
		assertEquals("Dr Mejri Sami", shadowOf(search).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void withOneSpecialityTheStateDialogComesFirst() throws Exception {
		TestSupport.online();
		// Occupation 3 yields DENTISTES and a single speciality, so the first dialog shown is the
		// state one.
		new DotMedical().setOccupation_id("3");
		Dotmedical_Recherche search = Robolectric.buildActivity(Dotmedical_Recherche.class).setup().get();
		TestSupport.settle();
		assertEquals("DENTISTES", ((TextView) search.findViewById(R.id.ab_title)).getText().toString());
		choose("Tunis ;Ariana ;Sousse ;", 0);
		assertEquals("Dr Khelifi Mourad;", find(search, "rue"));
	}

	@Test
	public void offlineSearchesTheStoredReferences() throws Exception {
		TestSupport.offline();
		Dotmedical_Recherche search = Robolectric.buildActivity(Dotmedical_Recherche.class).setup().get();
		// Offline, the suggestions come only from reference 104, which setUp stored.
		assertEquals("Dr Trabelsi Nadia;3 rue de Rome;71555111;", suggestions(search));
		search.findViewById(R.id.btn_ville).performClick();
		choose("Tunis ;Ariana ;Sousse ;", 0);
		assertEquals("pas de  connexion !!!!!", ShadowToast.getTextOfLatestToast());
		// Offline, "rue" finds nothing, although the stored address contains it. The full name
		// does find the row.
		assertEquals("", find(search, "rue"));
		assertEquals("Dr Trabelsi Nadia;", find(search, "Dr Trabelsi Nadia"));
	}

	@Test
	public void opensWithNoStoredState() throws Exception {
		TestSupport.offline();
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		db.openDB();
		// With the state table empty, the activity must still open and set its title.
		db.Delete_state();
		db.closeDB();
		Dotmedical_Recherche search = Robolectric.buildActivity(Dotmedical_Recherche.class).setup().get();
		assertEquals("MEDECINS", ((TextView) search.findViewById(R.id.ab_title)).getText().toString());
	}
}
