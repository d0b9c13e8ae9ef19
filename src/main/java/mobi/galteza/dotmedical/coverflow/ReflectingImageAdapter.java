/*
 * Decorates another adapter: counts, items and ids pass straight through. getView takes the
 * wrapped image view and replaces its bitmap with one that adds a faded, upside-down copy of the
 * lower half beneath the original.
 */
package mobi.galteza.dotmedical.coverflow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Wraps an image adapter: the same items, each image shown with its mirrored reflection under it.
 */
public class ReflectingImageAdapter extends BaseAdapter {

	private BaseAdapter adapter;

	public ReflectingImageAdapter(BaseAdapter adapter) {
		this.adapter = adapter;
	}

	public int getCount() {
		return adapter.getCount();
	}

	public Object getItem(int position) {
		return adapter.getItem(position);
	}

	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call asks the wrapped adapter for a fresh view, which
		// must be an ImageView holding a BitmapDrawable or the casts fail.
		ImageView imageView = (ImageView) adapter.getView(position, null, parent);
		Bitmap original = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		int width = original.getWidth();
		int height = original.getHeight();

		// Moitie basse de l'image, retournee, dessinee en transparence sous l'image
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		// For a 100x80 image this copies rows 40-79 and flips them. The canvas is 100x120, and the
		// reflection is drawn from y=80 at alpha 70 of 255.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2, matrix, false);
		Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(withReflection);
		canvas.drawBitmap(original, 0, 0, null);
		Paint paint = new Paint();
		paint.setAlpha(70);
		canvas.drawBitmap(reflection, 0, height, paint);

		imageView.setImageBitmap(withReflection);
		return imageView;
	}
}
