/*
 * Runs the app's launch path end to end for a person to read, not to assert anything. SplashScreen
 * runs against the local directory server until it starts its next activity. The stored states are
 * then printed, Acceuil is built from the splash's intent, and every visible text is printed. The
 * window is also saved as a PNG. Native graphics mode makes the drawing produce real pixels for
 * that image.
 */
package mobi.galteza.dotmedical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): launches the app as a device would, against the directory stand-in, and
 * prints what the home screen shows. Not named *Test, so `mvn test` leaves it out:
 * run it with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		TestSupport.online();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TestSupport.settle();
		// Lets the splash's delayed work post the Acceuil intent that is read on the next line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();

		DBhelper db = new DBhelper(splash);
		db.openDB();
		Cursor states = db.recupererAtributTabState();
		StringBuilder stored = new StringBuilder();
		while (states.moveToNext()) {
			// The stored names are comma-joined, with no separator before the first, e.g. "1
			// Tunis, 2 Ariana".
			stored.append(stored.length() == 0 ? "" : ", ").append(states.getString(0)).append(' ').append(states.getString(2));
		}
		db.closeDB();

		// Acceuil is built from the exact intent the splash started, so any extras it carried
		// reach the activity.
		Activity home = Robolectric.buildActivity(Acceuil.class, next).setup().get();
		TestSupport.settle();
		System.out.println("Activity started by SplashScreen: " + next.getComponent().getClassName());
		System.out.println("States stored: " + stored);
		StringBuilder texts = new StringBuilder();
		collectTexts(home.getWindow().getDecorView(), texts);
		System.out.println("Texts on screen: " + texts);
		TestSupport.screenshot(home, "target/start.png");
		System.out.println("Screenshot: target/start.png");
	}

	/**
	 * Walks the view tree depth first and appends every shown TextView with non-empty text as
	 * "[text] ". Empty or hidden views add nothing.
	 */
	private static void collectTexts(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
