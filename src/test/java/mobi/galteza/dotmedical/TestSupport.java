package mobi.galteza.dotmedical;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import directory.DirectoryServer;

/** What the tests share: the directory stand-in, the network switch, a fresh database, waiting for the app's threads. */
public class TestSupport {

	/** Starts the directory stand-in once and points the JVM's http proxy at it. */
	public static void online() throws Exception {
		DirectoryServer.start();
	}

	/** Points the http proxy at a closed port: the connectivity probe and every feed fail. */
	public static void offline() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		// Port 9 on localhost is taken to be closed, so every connection fails.
		System.setProperty("http.proxyPort", "9");
	}

	/** DBhelper.testdb is static: clears it so that this test's fresh database gets its tables. */
	public static void freshDb() throws Exception {
		Field testdb = DBhelper.class.getDeclaredField("testdb");
		testdb.setAccessible(true);
		// The field is static: null is the target and false the value.
		testdb.setBoolean(null, false);
	}

	/** Waits for the app's worker threads (any other thread running the app's code), idling the main looper, until nothing is left to run. */
	public static void settle() throws Exception {
		// 400 rounds of 25 ms cap the wait at about 10 s.
		for (int i = 0; i < 400; i++) {
			boolean busy = false;
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				for (StackTraceElement frame : t.getValue()) {
					// The test thread runs this package's code itself, so it is left out.
					busy |= t.getKey() != Thread.currentThread() && frame.getClassName().startsWith("mobi.galteza.dotmedical.");
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			// At least two rounds run, so work posted by the first idle is seen too.
			if (!busy && i > 0) {
				return;
			}
			Thread.sleep(25);
		}
	}

	/** Draws the activity's window (480x800) into a PNG file. */
	public static void screenshot(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Measure and layout at exactly 480x800 before drawing. Otherwise the view has no size to
		// draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
