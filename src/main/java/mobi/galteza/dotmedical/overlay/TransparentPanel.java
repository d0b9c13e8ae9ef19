/*
 * Lays out its children like a LinearLayout over a rounded black panel at alpha 180 of 255.
 */
package mobi.galteza.dotmedical.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout au fond noir translucide aux coins arrondis (panneau des textes de statut).
 */
public class TransparentPanel extends LinearLayout {

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setARGB(180, 0, 0, 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Painting the panel before super.dispatchDraw keeps the children on top of it; the corner
		// radii are 8 pixels.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 8, 8, paint);
		super.dispatchDraw(canvas);
	}
}
