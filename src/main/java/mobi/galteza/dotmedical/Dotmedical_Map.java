/*
 * Shows the references of the current state and speciality as markers on a Google map, rebuilt on
 * every resume. onResume starts a background thread that builds the feed URL from the state and
 * speciality ids, parses it into rssItems_reference and posts mUpdateResults to mHandler.
 * updateResultsInUi then runs on the main thread, replaces the overlays and centres the map. A
 * parse failure is only logged, so the map keeps its earlier markers.
 */
package mobi.galteza.dotmedical;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.overlay.HelloItemizedOverlay;
import mobi.galteza.dotmedical.parser.AndroidSaxFeedParser;

/**
 * Onglet Carte : a chaque affichage, les references (avec coordonnees) du gouvernorat et de la
 * specialite en cours, un marker chacune ; un tap sur la bulle appelle le numero.
 */
public class Dotmedical_Map extends MapActivity {

	MapView maMap = null;
	MapController monControler = null;
	/**
	 * Static and replaced in each onCreate; only its state and speciality ids are read, when the
	 * URL is built.
	 */
	private static DotMedical dotmedical;
	private ArrayList<ReferenceModel> rssItems_reference;

	/**
	 * Created with the activity on the main thread, so runnables posted from the parser thread
	 * touch the MapView there.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_dotmedical_map);
		maMap = (MapView) findViewById(R.id.myGmap);
		maMap.setBuiltInZoomControls(true);
		monControler = maMap.getController();
		dotmedical = new DotMedical();
	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread() {
			public void run() {
				try {
					// Example for state 1 and speciality 10: URL_REFERENCE_STATES_MAP followed by
					// "1/speciality_id:10/".
					rssItems_reference = new AndroidSaxFeedParser(DotMedical.URL_REFERENCE_STATES_MAP
							+ dotmedical.getState_id() + "/speciality_id:" + dotmedical.getSpeciality_id() + "/")
							.parse_ReferenceModel();
					mHandler.post(mUpdateResults);
				} catch (Exception e) {
					Log.w("---------catch--------", "Parser Reference Map Erreur = " + e);
				}
			}
		}.start();
	}

	private void updateResultsInUi() {
		List<Overlay> mapOverlays = maMap.getOverlays();
		// Both the overlays and the child views are cleared, so markers and any views added to the
		// map by an earlier pass disappear.
		mapOverlays.clear();
		maMap.removeAllViews();
		for (ReferenceModel reference : rssItems_reference) {
			GeoPoint point = new GeoPoint(microdegrees(Double.parseDouble(reference.getLatitude())),
					microdegrees(Double.parseDouble(reference.getLongitude())));
			HelloItemizedOverlay itemizedoverlay = new HelloItemizedOverlay(getResources().getDrawable(R.drawable.marker), maMap);
			itemizedoverlay.addOverlay(new OverlayItem(point, reference.getName() + " Tel: " + reference.getTel(),
					"Adresse: " + reference.getAddress()));
			mapOverlays.add(itemizedoverlay);
			//centrer la map sur la premiere reference
			if (mapOverlays.size() == 1)
				monControler.setCenter(point);
		}
		// Zoom 10 is applied even when the list is empty; in that case the centre stays where it
		// was.
		monControler.setZoom(10);
		maMap.invalidate();
	}

	private int microdegrees(double value) {
		// Converts degrees to the integer microdegrees GeoPoint takes, truncating toward zero:
		// 10.5 becomes 10500000.
		return (int) (value * 1E6);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
