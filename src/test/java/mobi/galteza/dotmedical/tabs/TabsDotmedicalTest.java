/*
 * Builds the tab activity through Robolectric after resetting the database, going online and
 * setting an occupation id. It then reads each tab's label from its tabsText view and checks which
 * activity the local activity manager reports as current.
 */
package mobi.galteza.dotmedical.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import mobi.galteza.dotmedical.DotMedical;
import mobi.galteza.dotmedical.Dotmedical_List;
import mobi.galteza.dotmedical.R;
import mobi.galteza.dotmedical.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tab screen: the tabs Liste, Carte, Recherche, the list running in the first. */
@RunWith(RobolectricTestRunner.class)
public class TabsDotmedicalTest {

	@Test
	public void showsThreeTabsAndRunsTheListInTheFirst() throws Exception {
		TestSupport.freshDb();
		TestSupport.online();
		new DotMedical().setOccupation_id("2");
		Tabs_Dotmedical tabs = Robolectric.buildActivity(Tabs_Dotmedical.class).setup().get();
		TestSupport.settle();

		TabWidget widget = tabs.getTabHost().getTabWidget();
		StringBuilder labels = new StringBuilder();
		for (int i = 0; i < widget.getTabCount(); i++) {
			// Each label is followed by a ';', so a missing, extra or reordered tab changes the
			// whole joined string, not just one label.
			labels.append(((TextView) widget.getChildTabViewAt(i).findViewById(R.id.tabsText)).getText()).append(';');
		}
		assertEquals("Liste;Carte;Recherche;", labels.toString());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof Dotmedical_List);
	}
}
