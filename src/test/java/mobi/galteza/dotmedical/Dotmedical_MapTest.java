/*
 * Checks the Carte tab of Tabs_Dotmedical. With occupation, state and speciality set first,
 * switching to tab 1 starts the map activity, which holds one marker overlay per reference it can
 * place. The test reads each overlay's first title, then taps the centred marker and clicks its
 * balloon to check the call intent. A second overlay holding two items then shows that a balloon
 * dials the item that was tapped.
 */
package mobi.galteza.dotmedical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import mobi.galteza.dotmedical.overlay.HelloItemizedOverlay;
import mobi.galteza.dotmedical.tabs.Tabs_Dotmedical;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Carte tab of the doctors once Tunis (1) and Cardiologue (10) are chosen in the Liste tab. */
@RunWith(RobolectricTestRunner.class)
public class Dotmedical_MapTest {

	@Test
	public void showsTheReferencesWithCoordinatesAndDialsFromABalloon() throws Exception {
		// Clears the static database flag so this run's database gets its tables, then starts the
		// local directory server that the feeds read.
		TestSupport.freshDb();
		TestSupport.online();
		// Other tests read these settings back through fresh DotMedical instances, so they act as
		// shared state and not as this object's own.
		DotMedical dotmedical = new DotMedical();
		dotmedical.setOccupation_id("2");
		dotmedical.setState_id("1");
		dotmedical.setState_name("Tunis");
		dotmedical.setSpeciality_id("10");
		Tabs_Dotmedical tabs = Robolectric.buildActivity(Tabs_Dotmedical.class).setup().get();
		TestSupport.settle();
		// Tab 1 is only created at this point, by the real LocalActivityManager, so the test
		// settles again for its downloads.
		tabs.getTabHost().setCurrentTab(1);
		TestSupport.settle();

		Dotmedical_Map carte = (Dotmedical_Map) tabs.getLocalActivityManager().getCurrentActivity();
		MapView mapView = (MapView) carte.findViewById(R.id.myGmap);
		StringBuilder titles = new StringBuilder();
		for (Overlay overlay : mapView.getOverlays()) {
			// The loop reads item 0 of each overlay after a cast, so here the map may hold only
			// one-item HelloItemizedOverlay instances.
			titles.append(((HelloItemizedOverlay) overlay).getItem(0).getTitle()).append(';');
		}
		// 103 (latitude 0) and 105 (Ariana) are left out
		assertEquals("Dr Ben Salah Amel Tel: 71987654;Dr Zouari Karim Tel: 71234567;", titles.toString());

		// the map is centred on the first marker
		MapTest.tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		mapView.findViewById(R.id.balloon_inner_layout).performClick();
		Intent call = shadowOf(carte).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:71987654", call.getDataString());

		// with several items in one overlay, a balloon dials its own item
		HelloItemizedOverlay two = new HelloItemizedOverlay(carte.getResources().getDrawable(R.drawable.marker), mapView);
		// A lies at 0,0, far off screen, and B lies on the map centre, so the centre tap hits item
		// 1.
		two.addOverlay(new OverlayItem(new GeoPoint(0, 0), "A Tel: 70000001", ""));
		two.addOverlay(new OverlayItem(mapView.getMapCenter(), "B Tel: 70000002", ""));
		mapView.getOverlays().add(two);
		// Removes the earlier balloon so that findViewById finds the one that this tap opens.
		mapView.removeAllViews();
		MapTest.tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		mapView.findViewById(R.id.balloon_inner_layout).performClick();
		assertEquals("tel:70000002", shadowOf(carte).getNextStartedActivity().getDataString());
	}
}
