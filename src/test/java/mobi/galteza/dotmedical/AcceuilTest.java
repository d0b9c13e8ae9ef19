/*
 * Drives the home activity under Robolectric. It checks that the title follows the selected cover,
 * that a tap stores an occupation id and opens the matching tabs, and that both banners open a web
 * page.
 */
package mobi.galteza.dotmedical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import mobi.galteza.dotmedical.coverflow.CoverFlow;
import mobi.galteza.dotmedical.tabs.Tabs_Dotmedical;
import mobi.galteza.dotmedical.tabs.Tabs_Pharmacy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home screen: the cover flow's title, its taps and the banners. */
@RunWith(RobolectricTestRunner.class)
public class AcceuilTest {

	private Acceuil home;
	private CoverFlow coverFlow;
	private TextView title;

	@Before
	public void setUp() {
		home = Robolectric.buildActivity(Acceuil.class).setup().get();
		coverFlow = (CoverFlow) home.findViewById(R.id.coverflowReflect);
		title = (TextView) home.findViewById(R.id.statusText);
	}

	@Test
	public void titleFollowsTheSelectedCover() {
		// Position 1 is selected at start. The selection callback runs through the main looper, so
		// the looper is idled before the title is read for position 4.
		assertEquals("PHARMACIES", title.getText().toString());
		coverFlow.setSelection(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("RADIOLOGUES", title.getText().toString());
	}

	@Test
	public void tapStoresTheOccupationAndOpensItsTabs() {
		coverFlow.performItemClick(null, 1, 1);
		// A fresh DotMedical reads the id stored by the tap: position 1 gives "4" and the pharmacy
		// tabs, and position 3 gives "1" and the doctor tabs.
		assertEquals("4", new DotMedical().getOccupation_id());
		assertEquals(Tabs_Pharmacy.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		coverFlow.performItemClick(null, 3, 3);
		assertEquals("1", new DotMedical().getOccupation_id());
		assertEquals(Tabs_Dotmedical.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bannersOpenTheVendorPage() {
		// Both banner views must start the same ACTION_VIEW intent.
		for (int id : new int[] {R.id.banner, R.id.bannerBottom}) {
			home.findViewById(id).performClick();
			Intent page = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals("http://www.vendor.example/", page.getDataString());
		}
	}
}
