/*
 * Launches SplashScreen, lets its worker threads and delayed main-looper work run, and checks that
 * it starts Acceuil. States are read back from the database by column 0 and column 2. The splash
 * stores the downloaded states when the database is empty, and keeps three stored states when the
 * directory also has three. Offline, it shows a toast, stores nothing and still opens Acceuil.
 */
package mobi.galteza.dotmedical;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;

import java.time.Duration;

import mobi.galteza.dotmedical.models.StateModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The launch: probe, states from the directory into the database, then Acceuil. */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDb();
		TestSupport.online();
	}

	private SplashScreen launch() throws Exception {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TestSupport.settle();
		// Advances the main looper's clock by one second so that work posted with a delay runs
		// before the started activity is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Acceuil.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		return splash;
	}

	private String storedStates(Activity activity) {
		DBhelper db = new DBhelper(activity);
		db.openDB();
		Cursor cur = db.recupererAtributTabState();
		StringBuilder names = new StringBuilder();
		while (cur.moveToNext()) {
			// Columns 0 and 2 give entries such as "1 Tunis", the state id and its name.
			names.append(cur.getString(0)).append(' ').append(cur.getString(2)).append(';');
		}
		db.closeDB();
		return names.toString();
	}

	@Test
	public void downloadsTheStatesThenOpensAcceuil() throws Exception {
		SplashScreen splash = launch();
		assertEquals("1 Tunis;2 Ariana;3 Sousse;", storedStates(splash));
	}

	@Test
	public void keepsTheStoredStatesWhenTheCountMatches() throws Exception {
		DBhelper db = new DBhelper(RuntimeEnvironment.getApplication());
		db.openDB();
		for (int i = 1; i <= 3; i++) {
			db.createStateEntry(new StateModel(String.valueOf(i), "C" + i, "Stocke" + i));
		}
		db.closeDB();
		SplashScreen splash = launch();
		// The stored names survive the launch, so matching counts mean the downloaded states are
		// not written.
		assertEquals("1 Stocke1;2 Stocke2;3 Stocke3;", storedStates(splash));
	}

	@Test
	public void offlineSaysSoAndStillOpensAcceuil() throws Exception {
		TestSupport.offline();
		SplashScreen splash = launch();
		assertEquals("Verifier votre Connexion Inrernet", ShadowToast.getTextOfLatestToast());
		// The database was freshly reset, and offline nothing was added.
		assertEquals("", storedStates(splash));
	}
}
