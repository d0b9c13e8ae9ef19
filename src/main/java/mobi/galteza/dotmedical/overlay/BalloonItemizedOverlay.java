package mobi.galteza.dotmedical.overlay;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import mobi.galteza.dotmedical.R;

/**
 * Overlay d'items : un tap sur un marker ouvre au-dessus de lui une bulle (titre et snippet de
 * l'item) ; un tap sur la bulle appelle onBalloonTap(index), le bouton fermer la cache.
 */
public abstract class BalloonItemizedOverlay<Item extends OverlayItem> extends ItemizedOverlay<Item> {

	private MapView mapView;
	private Drawable marker;
	private View balloonView;
	/**
	 * Index of the last tapped item. It is read by the balloon's click listener, which is created
	 * once and shared by every later tap.
	 */
	private int currentIndex;

	public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
		super(defaultMarker);
		this.marker = defaultMarker;
		this.mapView = mapView;
	}

	/**
	 * Subclasses override this to act on a tap on the balloon; by default it does nothing.
	 */
	protected boolean onBalloonTap(int index) {
		return false;
	}

	@Override
	protected boolean onTap(int index) {
		currentIndex = index;
		// The balloon is inflated on the first tap and reused for every marker after that.
		if (balloonView == null) {
			// Not attached here: it is added below with MapView.LayoutParams that pin it to the
			// item's point.
			balloonView = LayoutInflater.from(mapView.getContext()).inflate(R.layout.balloon_map_overlay, mapView, false);
			balloonView.findViewById(R.id.balloon_inner_layout).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onBalloonTap(currentIndex);
				}
			});
			balloonView.findViewById(R.id.close_img_button).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					balloonView.setVisibility(View.GONE);
				}
			});
		}
		Item item = getItem(index);
		((TextView) balloonView.findViewById(R.id.balloon_item_title)).setText(item.getTitle());
		((TextView) balloonView.findViewById(R.id.balloon_item_snippet)).setText(item.getSnippet());
		// la bulle se pose juste au-dessus du haut du marker
		MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, item.getPoint(), -marker.getBounds().top);
		// The view is removed before it is added, so the one balloon is never a child twice.
		// removeView does nothing if the view is not yet a child.
		mapView.removeView(balloonView);
		mapView.addView(balloonView, params);
		balloonView.setVisibility(View.VISIBLE);
		// Returning true consumes the tap.
		return true;
	}
}
