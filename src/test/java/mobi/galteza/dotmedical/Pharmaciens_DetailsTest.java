/*
 * Opens Pharmaciens_Details through Dotmedical_DetailsTest.open with a pharmacy's extras, then
 * checks the labels, icons and actions. Reference 201, a day pharmacy with a mail, checks the
 * call, mail and share intents and the favourite star. Reference 203, a night pharmacy, checks its
 * hours and the route to Map. Reference 202, with 0,0 coordinates and no mail, checks that those
 * lines are hidden.
 */
package mobi.galteza.dotmedical;

import static mobi.galteza.dotmedical.Dotmedical_DetailsTest.drawn;
import static mobi.galteza.dotmedical.Dotmedical_DetailsTest.favourite;
import static mobi.galteza.dotmedical.Dotmedical_DetailsTest.open;
import static mobi.galteza.dotmedical.Dotmedical_DetailsTest.shown;
import static mobi.galteza.dotmedical.Dotmedical_DetailsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.StateModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A pharmacy's details as Pharmaciens_List's "Plus d'infos" opens them (references 201, 202 and 203 of directory.xml). */
@RunWith(RobolectricTestRunner.class)
public class Pharmaciens_DetailsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDb();
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		// The city line reads "Tunis Centre, Tunis", which the activity can only build if state 1
		// and city 1 are in the database.
		db.createStateEntry(new StateModel("1", "TUN", "Tunis"));
		db.createCityEntry(new CityModel("1", "1", "TUC", "Tunis Centre"));
		// Occupation 4 is the one the other pharmacy tests use as well.
		new DotMedical().setOccupation_id("4");
	}

	private Pharmaciens_Details open201() throws Exception {
		return open(Pharmaciens_Details.class, "201", "42", "Pharmacie de jour", "Pharmacie Centrale", "71333444", "36.8020", "10.1790", "centrale@pharmacie.example");
	}

	@Test
	public void showsTheDayPharmacyAndCallsAndMails() throws Exception {
		Pharmaciens_Details details = open201();
		assertEquals("Pharmacie Centrale", text(details, R.id.name));
		assertEquals("Pharmacie de jour", text(details, R.id.type_valeur));
		assertEquals("Tunis Centre, Tunis", text(details, R.id.ville_city_valeur));
		assertEquals("De 8h00 a 19h00", text(details, R.id.spec_horaire));
		// The shown number gets a +216 prefix, but the tel: URI below carries the bare number.
		assertEquals("+216 71333444", text(details, R.id.tel_valeur));
		assertEquals(R.drawable.p, drawn(details, R.id.spec_icon));

		details.findViewById(R.id.tel_icon).performClick();
		assertEquals("tel:71333444", shadowOf(details).getNextStartedActivity().getDataString());
		details.findViewById(R.id.email_valeur).performClick();
		// The mail and share actions start a chooser, so the real intent sits inside it under
		// EXTRA_INTENT.
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("centrale@pharmacie.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		details.findViewById(R.id.ab_share).performClick();
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is "Name: " plus the name, a blank line, then the speciality name.
		assertEquals("Name: Pharmacie Centrale\n\nPharmacie de jour", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theStarAddsThenRemovesTheFavourite() throws Exception {
		Pharmaciens_Details details = open201();
		details.findViewById(R.id.spec_favorite).performClick();
		assertEquals("Ajouté aux favoris", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.spec_favorite2, drawn(details, R.id.spec_favorite));
		// favourite reads the database, so the star's state is stored and not just drawn.
		assertTrue(favourite("201"));

		details.findViewById(R.id.spec_favorite).performClick();
		assertEquals("Supprimé des favoris", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.spec_favorite, drawn(details, R.id.spec_favorite));
		// A second tap reverses the first, so one star toggles the favourite both ways.
		assertFalse(favourite("201"));
	}

	@Test
	public void theNightPharmacyShowsItsHoursAndDistanceThenOpensTheMap() throws Exception {
		Pharmaciens_Details details = open(Pharmaciens_Details.class, "203", "43", "Pharmacie de nuit", "Pharmacie de Nuit Bab Bhar", "71666777", "36.7995", "10.1810", "");
		assertEquals("De 20h00 a 7h00", text(details, R.id.spec_horaire));
		// The regex accepts any distance from 1100 to 1199 m rather than one exact figure.
		assertTrue(text(details, R.id.map_distance).matches("11\\d\\d m"));
		details.findViewById(R.id.map_distance).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		// The longitude arrives as the original string "10.1810", trailing zero included.
		assertEquals("10.1810", map.getStringExtra("longitude"));
	}

	@Test
	public void withoutCoordinatesOrMailThoseLinesAreHidden() throws Exception {
		Pharmaciens_Details details = open(Pharmaciens_Details.class, "202", "42", "Pharmacie de jour", "Pharmacie Ennour", "71444555", "0", "0", "");
		assertFalse(shown(details, R.id.email_valeur));
		assertFalse(shown(details, R.id.email_icon));
		assertFalse(shown(details, R.id.map_distance));
		assertFalse(shown(details, R.id.map_icon));
		// performClick runs a listener even on a hidden view, so the null result means the click
		// starts nothing.
		details.findViewById(R.id.map_icon).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void endsItsLocationUpdatesWhenDestroyed() {
		Dotmedical_DetailsTest.endsItsLocationUpdates(Pharmaciens_Details.class);
	}
}
