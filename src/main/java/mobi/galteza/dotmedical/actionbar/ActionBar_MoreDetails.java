/*
 * Custom action bar for a detail screen, built by inflating R.layout.actionbar_moredetails into
 * this LinearLayout. It shows a title and passes clicks on the home and share buttons to an
 * OnDispatchClickListener by view id. Two favourite buttons, one per favourite state, are only
 * shown, hidden, enabled or disabled from here. They get no listener in this class, so their
 * clicks never pass through onClick.
 */
package mobi.galteza.dotmedical.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.galteza.dotmedical.R;

public class ActionBar_MoreDetails extends LinearLayout  implements View.OnClickListener{

	
	private View			mConvertView;
	private ImageButton		mButtonHome;
	private TextView		mTitle;
	private ImageButton		mButtonShare;
	private ImageButton		mButtonFavorie_desact;
	private ImageButton		mButtonFavorie_activ;
	
	/**
	 * Null until setOnDispatchClickListener runs, and onClick uses it without a check.
	 */
	private OnDispatchClickListener mListenerClick;

	public interface OnDispatchClickListener {
        public void onDispatchClick(int viewId);
    }



    public ActionBar_MoreDetails(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mConvertView = LayoutInflater.from(context).inflate(R.layout.actionbar_moredetails, this);
	    
	    mButtonHome 	= (ImageButton) mConvertView.findViewById(R.id.ab_home);
	    mTitle			= (TextView) mConvertView.findViewById(R.id.ab_title);
	    mButtonShare 	= (ImageButton) mConvertView.findViewById(R.id.ab_share);
	    mButtonFavorie_desact	= (ImageButton) mConvertView.findViewById(R.id.ab_favorie_desact);
	    mButtonFavorie_activ	= (ImageButton) mConvertView.findViewById(R.id.ab_favorie_activ);
	    
	    // Only home and share are routed to onClick.
	    mButtonHome.setOnClickListener(this);
	    mButtonShare.setOnClickListener(this);
	    
	}
	
	/**
	 * Replaces the text of R.id.ab_title.
	 */
	public void setTitle(String title){
		mTitle.setText(title);
	}
	
	public void onClick(View v) {
		mListenerClick.onDispatchClick(v.getId());
	}

	public void setOnDispatchClickListener(OnDispatchClickListener v) {
		mListenerClick = v;
	}
	
	/**
	 * The two favourite buttons start hidden; these calls show and hide them.
	 */
	public void showButtonFavorie_desact(){
		// Each call touches one button only, so showing one state does not hide the other; to
		// switch state, pair this with hideButtonFavorie_activ, or the active call with
		// hideButtonFavorie_desact.
		mButtonFavorie_desact.setVisibility(View.VISIBLE);
		
	}
	
	public void hideButtonFavorie_desact(){
		mButtonFavorie_desact.setVisibility(View.GONE);
		
	}
	
	public void showButtonFavorie_activ(){
		mButtonFavorie_activ.setVisibility(View.VISIBLE);
		
	}
	
	public void hideButtonFavorie_activ(){
		mButtonFavorie_activ.setVisibility(View.GONE);
		
	}
	
	/**
	 * Enables the two favourite buttons as well.
	 */
	public void activerBoutton(){
		this.mButtonHome.setEnabled(true);
		this.mButtonShare.setEnabled(true);
		this.mButtonFavorie_activ.setEnabled(true);
		this.mButtonFavorie_desact.setEnabled(true);
		Log.i("Boutton Actif", " ***********************************************");
	}
	/**
	 * Disables all four buttons, home included; activerBoutton turns the same four back on.
	 */
	public void desactiverBoutton(){
		this.mButtonHome.setEnabled(false);
		this.mButtonShare.setEnabled(false);
		this.mButtonFavorie_activ.setEnabled(false);
		this.mButtonFavorie_desact.setEnabled(false);
		Log.i("Boutton Inactif", " **********************************************");
	}


}
