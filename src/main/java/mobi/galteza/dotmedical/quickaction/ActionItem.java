package mobi.galteza.dotmedical.quickaction;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Une action du popup QuickAction : un titre, une icone et le listener lance au toucher.
 */
public class ActionItem {

	/**
	 * Every field is null until set. QuickAction calls the listener when the item is touched, so
	 * setOnClickListener must be called before the item is added.
	 */
	private String title;
	private Drawable icon;
	private View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}
}
