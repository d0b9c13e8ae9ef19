/*
 * Supplies the six profession drawables to a gallery, creating a new ImageView for each request;
 * an item and its id are both just the position.
 */
package mobi.galteza.dotmedical.coverflow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import mobi.galteza.dotmedical.R;

/**
 * One image per profession, in the order of DotMedical.DEFAULT_RESOURCE_LIST_TITLE.
 */
public class ResourceImageAdapter extends BaseAdapter {

	/**
	 * This order fixes which profession each gallery position means, e.g. position 4 is
	 * radiologues, as AcceuilTest expects from the title.
	 */
	private static final int[] DEFAULT_RESOURCE_LIST = {
		R.drawable.medecins,
		R.drawable.pharmacies,
		R.drawable.dentistes,
		R.drawable.laboratoires,
		R.drawable.radiologues,
		R.drawable.kinesitherapeutes};

	private Context context;

	public ResourceImageAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return DEFAULT_RESOURCE_LIST.length;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(DEFAULT_RESOURCE_LIST[position]);
		return imageView;
	}
}
