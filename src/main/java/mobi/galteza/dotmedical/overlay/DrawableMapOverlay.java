/*
 * Draws one drawable anchored at a geographic point, recomputing its pixel bounds on every draw so
 * it follows panning and zoom.
 */
package mobi.galteza.dotmedical.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Dessine un drawable (centre bas) sur un point de la map.
 */
public class DrawableMapOverlay extends Overlay {

	private GeoPoint point;
	private Drawable drawable;

	public DrawableMapOverlay(Context context, GeoPoint point, int drawableId) {
		this.point = point;
		this.drawable = context.getResources().getDrawable(drawableId);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point p = mapView.getProjection().toPixels(point, null);
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Bottom-centre anchoring: with w=20, h=30 and the point at (100,200), the bounds are
		// (90,170)-(110,200).
		drawable.setBounds(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
		drawable.draw(canvas);
	}
}
