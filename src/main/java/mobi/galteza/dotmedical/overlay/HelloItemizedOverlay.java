/*
 * Shows map markers from an internal list and dials a phone number when an item's balloon is
 * tapped. addOverlay appends each item and calls populate(), which makes the base overlay read
 * size() and createItem(i) again. onBalloonTap takes the text after "Tel: " in the tapped title
 * and starts an ACTION_CALL intent. If the context cannot start it, the tap retries through the
 * activity.
 */
package mobi.galteza.dotmedical.overlay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Map overlay whose balloon tap places a phone call to the number found after "Tel: " in the tapped
 * item's title.
 */
public class HelloItemizedOverlay extends BalloonItemizedOverlay<OverlayItem> {

    /**
     * Backing store for the overlay; the index passed to createItem and onBalloonTap is a position
     * in this list.
     */
    private ArrayList<OverlayItem> m_overlays = new ArrayList<OverlayItem>();
    public int index = -1;
	private Context c;
	private Activity mActivity;
	
    /**
     * Anchors the marker image at its centre on the map point, and sets no activity for the
     * fallback dial.
     */
    public HelloItemizedOverlay(Drawable defaultMarker, MapView mapView) {
      super(boundCenter(defaultMarker), mapView);
      c = mapView.getContext();
    }

    /**
     * Anchors the marker's bottom centre on the point, as for a pin, and keeps the activity used
     * when the context cannot start the call.
     */
    public HelloItemizedOverlay(Drawable defaultMarker, MapView mapView, Activity activity) {
	      super(boundCenterBottom(defaultMarker), mapView);
	      c = mapView.getContext();
	      mActivity = activity;
    }    
       
    /**
     * populate() must run after every add, or the base overlay keeps the old item count and never
     * shows the new item.
     */
    public void addOverlay(OverlayItem overlay) {
        m_overlays.add(overlay);
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
      return m_overlays.get(i);
    }

    @Override
    public int size() {
      return m_overlays.size();
    }

    @Override
    protected boolean onBalloonTap(int index) {
		try {
		      Log.i("------overlays Title:------- " , m_overlays.get(index).getTitle()+"");       
	    	  // Splitting "Dr A Tel: 0522" gives ["Dr A ", "0522"], which becomes "tel:0522"; if
	    	  // the marker occurs twice, only the text between the two occurrences is dialled.
	    	  String[] parts = m_overlays.get(index).getTitle().split("Tel: ");
	    	  // A title without "Tel: " gives a one-element array, so this throws and the outer
	    	  // catch ends the tap without dialling.
	    	  String part1 = parts[1];
	    	  Uri number = Uri.parse("tel:"+ part1 );
	    	  Intent dial = new Intent(Intent.ACTION_CALL, number);
	    	  try {
	    	    c.startActivity(dial);
	    	  }catch (Exception ae) {
	    		  Log.i("--------catch--------", "c.startActivity(dial)");
	    		  // Second attempt through the activity, with request code 0, when starting from
	    		  // the context throws.
	    		  mActivity.startActivityForResult(dial, 0); 
	    	  }
		}catch (Exception xe) {
		}
	    // Reports the tap as handled in every case, including when nothing was dialled.
	    return true;
    }
}
