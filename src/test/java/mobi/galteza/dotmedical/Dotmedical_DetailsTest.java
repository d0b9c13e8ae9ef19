/*
 * Opens Dotmedical_Details under Robolectric with the extras a list row sends and feeds it a
 * location fix. It checks what the screen shows, the intents its taps start, the favourite star
 * against the database, and the release of location updates on destroy. The static helpers are
 * generic over the activity class, so any screen can be passed to them.
 */
package mobi.galteza.dotmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.galteza.dotmedical.actionbar.ActionBar_MoreDetails;
import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.StateModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** A doctor's details as Dotmedical_List's "Plus d'infos" opens them (references 101 and 103 of directory.xml). */
@RunWith(RobolectricTestRunner.class)
public class Dotmedical_DetailsTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from freshDb and then adds one state and one city, which let city id 1
		// be shown as "Tunis Centre, Tunis".
		TestSupport.freshDb();
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		db.createStateEntry(new StateModel("1", "TUN", "Tunis"));
		db.createCityEntry(new CityModel("1", "1", "TUC", "Tunis Centre"));
		// The occupation id is stored before any screen is built.
		new DotMedical().setOccupation_id("2");
	}

	/** Opens the screen with the extras that Dotmedical_List sends, then a location fix arrives 1 km north of Tunis Centre. */
	static <T extends android.app.Activity> T open(Class<T> screen, String id, String specialityId, String specialityName,
			String name, String tel, String latitude, String longitude, String email) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("id_reference", id).putExtra("speciality_name", specialityName).putExtra("name", name)
				.putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("cityid", "1")
				.putExtra("specialityid", specialityId).putExtra("address", "1 rue").putExtra("tel", tel)
				.putExtra("fax", "").putExtra("email", email);
		// setup drives the activity to resumed, so its location listener is registered before the
		// fix is simulated; settle then lets posted work finish.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(36.81);
		fix.setLongitude(10.18);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.settle();
		return activity;
	}

	/** The screen asks for location updates while it lives, and ends them when it is destroyed. */
	static void endsItsLocationUpdates(Class<? extends android.app.Activity> screen) {
		ActivityController<? extends android.app.Activity> controller = Robolectric.buildActivity(screen).setup();
		ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));
		// There is exactly one listener while the screen lives and none after pause, stop and
		// destroy. The screen is built without extras, so it must start with none.
		assertEquals(1, locations.getLocationUpdateListeners().size());
		controller.pause().stop().destroy();
		assertEquals(0, locations.getLocationUpdateListeners().size());
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static boolean shown(android.app.Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static int drawn(android.app.Activity activity, int id) {
		// Returns the resource id the ImageView's current drawable was loaded from, so icons
		// compare as R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static boolean favourite(String id) {
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		db.openDB();
		// A favourite is a row in the reference table; the cursor and the database are closed
		// before returning whether one was found.
		Cursor cur = db.fetch_Reference_Existe_tabReference(id);
		boolean found = cur.moveToFirst();
		cur.close();
		db.closeDB();
		return found;
	}

	private Dotmedical_Details open101() throws Exception {
		return open(Dotmedical_Details.class, "101", "10", "Cardiologue", "Dr Zouari Karim", "71234567", "36.8008", "10.1800", "zouari@cabinet.example");
	}

	@Test
	public void showsTheReferenceAndCallsAndMails() throws Exception {
		Dotmedical_Details details = open101();
		assertEquals("Dr Zouari Karim", text(details, R.id.name));
		assertEquals("Cardiologue", text(details, R.id.type_valeur));
		assertEquals("Tunis Centre, Tunis", text(details, R.id.ville_city_valeur));
		// The number is shown with a +216 prefix, but the call intent below dials the raw value.
		assertEquals("+216 71234567", text(details, R.id.tel_valeur));
		assertEquals("zouari@cabinet.example", text(details, R.id.email_valeur));
		assertEquals(R.drawable.m, drawn(details, R.id.spec_icon));
		assertFalse(shown(details, R.id.spec_horaire));

		details.findViewById(R.id.tel_valeur).performClick();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:71234567", call.getDataString());
		details.findViewById(R.id.email_icon).performClick();
		// Mail and share go through a chooser, so the real intent is read from its EXTRA_INTENT
		// extra.
		Intent mail = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("zouari@cabinet.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		ActionBar_MoreDetails bar = details.findViewById(R.id.actionbar);
		// Showing the active favourite button and hiding the inactive one leaves the active one
		// visible.
		bar.showButtonFavorie_activ();
		bar.hideButtonFavorie_desact();
		assertTrue(shown(details, R.id.ab_favorie_activ));
		details.findViewById(R.id.ab_share).performClick();
		Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The share text is "Name: " plus the name, a blank line, and then the speciality name.
		assertEquals("Name: Dr Zouari Karim\n\nCardiologue", share.getStringExtra(Intent.EXTRA_TEXT));
		details.findViewById(R.id.ab_home).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void theStarAddsThenRemovesTheFavourite() throws Exception {
		Dotmedical_Details details = open101();
		// Reference 101 starts outside the favourites, so the empty star is drawn.
		assertEquals(R.drawable.spec_favorite, drawn(details, R.id.spec_favorite));
		details.findViewById(R.id.spec_favorite).performClick();
		assertEquals("Ajouté aux favoris", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.spec_favorite2, drawn(details, R.id.spec_favorite));
		assertTrue(favourite("101"));

		// Reopening reads the stored row, so the screen starts with the filled star and a tap
		// removes the row.
		details = open101();
		assertEquals(R.drawable.spec_favorite2, drawn(details, R.id.spec_favorite));
		details.findViewById(R.id.spec_favorite).performClick();
		assertEquals("Supprimé des favoris", ShadowToast.getTextOfLatestToast());
		assertFalse(favourite("101"));
	}

	@Test
	public void showsTheDistanceThenOpensTheMap() throws Exception {
		Dotmedical_Details details = open101();
		// The fix lies 0.0092 degrees of latitude from 36.8008 at the same longitude. At about 111
		// km per degree that is roughly 1023 m, which the pattern "10dd m" accepts.
		assertTrue(text(details, R.id.map_distance).matches("10\\d\\d m"));
		details.findViewById(R.id.map_icon).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(Map.class.getName(), map.getComponent().getClassName());
		assertEquals("36.8008", map.getStringExtra("latitude"));
		assertEquals("Dr Zouari Karim", map.getStringExtra("name"));
	}

	@Test
	public void withoutCoordinatesOrTelThoseLinesAreHidden() throws Exception {
		// Reference 103 has an empty tel and coordinates "0","0", which hide the call and map
		// lines.
		Dotmedical_Details details = open(Dotmedical_Details.class, "103", "10", "Cardiologue", "Dr Mejri Sami", "", "0", "0", "mejri@cabinet.example");
		assertFalse(shown(details, R.id.tel_valeur));
		assertFalse(shown(details, R.id.tel_icon));
		assertFalse(shown(details, R.id.map_distance));
		assertFalse(shown(details, R.id.map_icon));
		// Even a click on the hidden map icon must start no activity.
		details.findViewById(R.id.map_icon).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void endsItsLocationUpdatesWhenDestroyed() {
		endsItsLocationUpdates(Dotmedical_Details.class);
	}
}
