package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Maps v1 add-on's MapView (a renderer and tile service that can't be had
 * here): draws a plain background (a darker one when satellite is on) and then each overlay, keeps
 * the centre and zoom that its controller sets, passes touches to the overlays (topmost first) and
 * places its child views (each with MapView.LayoutParams) at their points. It draws no tiles and no zoom
 * controls.
 */
public class MapView extends ViewGroup {

	/** Places a child with its bottom centre y pixels above a point of the map. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public GeoPoint point;
		public int y;

		public LayoutParams(int width, int height, GeoPoint point, int y) {
			super(width, height);
			this.point = point;
			this.y = y;
		}
	}

	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public boolean isSatellite() {
		return satellite;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/**
	 * Ignored here; the add-on shows zoom buttons when this is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	/**
	 * Each overlay is drawn once with shadow false; the add-on calls draw with shadow true first,
	 * then false.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? Color.rgb(0x3B, 0x5E, 0x2B) : Color.rgb(0xEE, 0xE8, 0xD5));
		for (Overlay overlay : overlays) {
			overlay.draw(canvas, this, false);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i).onTouchEvent(event, this)) {
				break;
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point p = new Point();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			projection.toPixels(params.point, p);
			child.layout(p.x - w / 2, p.y - params.y - h, p.x - w / 2 + w, p.y - params.y);
		}
	}
}
