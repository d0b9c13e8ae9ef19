/*
 * Builds a popup of action rows under an anchor view. Each addActionItem inflates one
 * icon-and-title row into the track, and show drops the window below the anchor. Tapping a row
 * runs that action's listener and then dismisses the popup.
 */
package mobi.galteza.dotmedical.quickaction;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import mobi.galteza.dotmedical.R;

/**
 * Popup sous la ligne touchee (anchor) qui montre l'icone et le titre de chaque ActionItem.
 * Toucher une action lance son listener puis ferme le popup.
 */
public class QuickAction {

	private View anchor;
	private PopupWindow window;
	private LinearLayout mTrack;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.popup, null);
		mTrack = (LinearLayout) root.findViewById(R.id.tracks);
		// Sized to its content and focusable; rows appear in the order they were added.
		window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
	}

	public void addActionItem(final ActionItem action) {
		View item = LayoutInflater.from(anchor.getContext()).inflate(R.layout.action_item, mTrack, false);
		((ImageView) item.findViewById(R.id.icon)).setImageDrawable(action.getIcon());
		((TextView) item.findViewById(R.id.title)).setText(action.getTitle());
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each ActionItem needs a listener before its row is tapped, since the listener is
				// called without a check.
				action.getListener().onClick(v);
				window.dismiss();
			}
		});
		mTrack.addView(item);
	}

	public void show() {
		window.showAsDropDown(anchor);
	}
}
