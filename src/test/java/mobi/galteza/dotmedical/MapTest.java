/*
 * Opens the Map activity with the intent extras a list row passes for one reference, then checks
 * the starting zoom, the centre and the marker balloon. Location fixes are injected through
 * Robolectric's LocationManager shadow. The options menu items 101, 102 and 103 then drive the
 * route and distance panel, the satellite view and the GPS dialog. tap and text are static so that
 * Dotmedical_MapTest can reuse them.
 */
package mobi.galteza.dotmedical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import mobi.galteza.dotmedical.overlay.HelloItemizedOverlay;
import mobi.galteza.dotmedical.overlay.MyOverLay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The map of reference 101 of directory.xml as a list row's "Map" action opens it. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private ActivityController<Map> controller;
	private Map map;
	private MapView mapView;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDb();
		TestSupport.online();
		// Latitude and longitude go in as strings, and the activity builds its centre from them.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Map.class)
				.putExtra("name", "Dr Zouari Karim").putExtra("speciality_name", "Cardiologue")
				.putExtra("state_name", "Tunis").putExtra("city_name", "Tunis Centre")
				.putExtra("latitude", "36.8008").putExtra("longitude", "10.1800").putExtra("cityid", "1")
				.putExtra("specialityid", "10").putExtra("address", "12 rue de Marseille").putExtra("tel", "71234567");
		controller = Robolectric.buildActivity(Map.class, intent).setup();
		map = controller.get();
		mapView = (MapView) map.findViewById(R.id.myGmap);
	}

	/** Taps the map at a pixel of the view. */
	static void tap(MapView mapView, int x, int y) {
		long now = SystemClock.uptimeMillis();
		// A DOWN followed by an UP at the same point and time is what the MapView's overlays take
		// as a single tap.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheMarkerCentredAndItsBalloonOnTap() {
		assertEquals(16, mapView.getZoomLevel());
		// getLatitudeE6 is in microdegrees: 36800800 divided by 1E6 gives 36.8008.
		assertEquals(36.8008, mapView.getMapCenter().getLatitudeE6() / 1E6, 1E-6);
		assertEquals(10.18, mapView.getMapCenter().getLongitudeE6() / 1E6, 1E-6);

		// the marker stands on the centre of the map, its bottom on the point
		tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2 - 10);
		assertEquals(View.VISIBLE, mapView.findViewById(R.id.balloon_main_layout).getVisibility());
		assertEquals("Dr Zouari Karim", text(mapView, R.id.balloon_item_title));
		assertEquals("Adresse: 12 rue de Marseille", text(mapView, R.id.balloon_item_snippet));
	}

	/** A location fix arrives, as a device gives it. */
	private void fix(double latitude, double longitude) throws Exception {
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		// Network-provider fixes reach the listeners that the activity registered with this
		// shadow.
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		TestSupport.settle();
	}

	@Test
	public void myPositionDrawsTheRouteAndTheDistance() throws Exception {
		// The fix lies 0.0045 degrees of latitude north of the reference on the same longitude,
		// roughly 500 m, which the panel shows as 499 m.
		fix(36.8053, 10.1800);
		shadowOf(map).clickMenuItem(101);
		TestSupport.settle();

		int route = 0, markers = 0;
		for (Overlay overlay : mapView.getOverlays()) {
			route += overlay instanceof MyOverLay ? 1 : 0;
			markers += overlay instanceof HelloItemizedOverlay ? 1 : 0;
		}
		// start, the four segments of the stand-in's route, end
		assertEquals(6, route);
		// the user's and the reference's
		assertEquals(2, markers);
		assertEquals(View.VISIBLE, map.findViewById(R.id.transparent_panel).getVisibility());
		assertEquals("Dr Zouari Karim", text(map.getWindow().getDecorView(), R.id.bare_statut));
		assertEquals("Distance: 499 m", text(map.getWindow().getDecorView(), R.id.bare_statut_distance));
		assertEquals("12 rue de Marseille", text(map.getWindow().getDecorView(), R.id.bare_statut_adress));
	}

	@Test
	public void keepsOneLocationListenerThatStartsAgainOnResume() throws Exception {
		// latitude_init is static and so outlives earlier tests. Zero puts the activity in the
		// no-fix state this test needs.
		Map.latitude_init = 0;
		// no fix yet: "Ma position" asks for updates again
		shadowOf(map).clickMenuItem(101);
		// Exactly one listener is registered after the menu click, so the asked-for updates did
		// not stack a second one.
		assertEquals(1, shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().size());
		// The pause and resume cycle must register again, or the fix below would never reach the
		// status line.
		controller.pause().resume();
		fix(36.9, 10.2);
		assertEquals("Auto position: Lat: 36.9 ** Lon: 10.2", text(map.getWindow().getDecorView(), R.id.bare_statut));
	}

	@Test
	public void menuTogglesSatelliteAndOffersToSwitchTheGpsOn() {
		shadowOf(map).clickMenuItem(102);
		// Item 102 switches satellite on. Item 103 only opens the dialog and does not change any
		// setting.
		assertTrue(mapView.isSatellite());
		shadowOf(map).clickMenuItem(103);
		assertEquals("Activation GPS", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
	}
}
