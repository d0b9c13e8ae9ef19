/*
 * Inflates a search-screen action bar with a home button and a title into this LinearLayout. A tap
 * on the home button reaches the one registered OnDispatchClickListener as the tapped view's id.
 */
package mobi.galteza.dotmedical.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.galteza.dotmedical.R;

/**
 * Action bar for the search screen with home and title; a home click reaches one listener as its
 * view id.
 */
public class ActionBar_Dotmedical_Recherche extends LinearLayout  implements View.OnClickListener{

	
	private View			mConvertView;
	private ImageButton		mButtonHome;
	private TextView		mTitle;
	
	private OnDispatchClickListener mListenerClick;

	public interface OnDispatchClickListener {
        public void onDispatchClick(int viewId);
    }



    public ActionBar_Dotmedical_Recherche(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    // Inflating with this as root attaches the layout's views here, and the returned view is
	    // this layout itself.
	    mConvertView = LayoutInflater.from(context).inflate(R.layout.actionbar_dotmedical_recherche, this);
	    
	    mButtonHome 	= (ImageButton) mConvertView.findViewById(R.id.ab_home);
	    mTitle			= (TextView) mConvertView.findViewById(R.id.ab_title);
	    
	    mButtonHome.setOnClickListener(this);
	    
	}
	
	public void setTitle(String title){
		mTitle.setText(title);
	}
	
	public void onClick(View v) {
		// Only the home button is wired, so viewId is R.id.ab_home. setOnDispatchClickListener
		// must run before the first tap because the listener is called without a check.
		mListenerClick.onDispatchClick(v.getId());
	}

	public void setOnDispatchClickListener(OnDispatchClickListener v) {
		mListenerClick = v;
	}

}
