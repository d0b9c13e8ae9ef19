/*
 * Custom action bar for a pharmacy list, built by inflating R.layout.actionbar_pharmacy_list into
 * this LinearLayout. Clicks on the home, day, night, refresh and favourite-list buttons go through
 * onClick to an OnDispatchClickListener, identified by view id. The day and night buttons share
 * one slot, and setJour() and setNuit() each leave exactly one of them visible. loading()/loaded()
 * swap the refresh button with the progress bar while data reloads.
 */
package mobi.galteza.dotmedical.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import mobi.galteza.dotmedical.R;

public class ActionBar_Pharmacy_List extends LinearLayout  implements View.OnClickListener{

	
	private View			mConvertView;
	private ImageButton		mButtonRefresh;
	private ProgressBar		mProgressBar;
	private ImageButton		mButtonHome;
	private Button			mButtonJour;
	private Button			mButtonNuit;
	private ImageButton		mButtonFavorie_list;
	/**
	 * Null until setOnDispatchClickListener runs.
	 */
	private OnDispatchClickListener mListenerClick;

	public interface OnDispatchClickListener {
        public void onDispatchClick(int viewId);
    }



    public ActionBar_Pharmacy_List(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mConvertView = LayoutInflater.from(context).inflate(R.layout.actionbar_pharmacy_list, this);
	    
	    mButtonRefresh = (ImageButton) mConvertView.findViewById(R.id.ab_refresh);
	    mProgressBar = (ProgressBar) mConvertView.findViewById(R.id.ab_loading);
	    mButtonHome 	= (ImageButton) mConvertView.findViewById(R.id.ab_home);
	    mButtonJour	= (Button) mConvertView.findViewById(R.id.ab_jour);
	    mButtonNuit	= (Button) mConvertView.findViewById(R.id.ab_nuit);
	    mButtonFavorie_list 	= (ImageButton) mConvertView.findViewById(R.id.ab_favorie_list);
	    // Five buttons are wired here; the progress bar is not, so it never dispatches.
	    mButtonHome.setOnClickListener(this);
	    mButtonJour.setOnClickListener(this);
	    mButtonNuit.setOnClickListener(this);
	    mButtonRefresh.setOnClickListener(this);
	    mButtonFavorie_list.setOnClickListener(this);
	    
	    
	    
	}
	
	/**
	 * Call loaded() afterwards to bring refresh back and hide the progress bar.
	 */
	public void loading(){
		mButtonRefresh.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void loaded(){
		mProgressBar.setVisibility(View.GONE);
		mButtonRefresh.setVisibility(View.VISIBLE);
	}
	
	/**
	 * GONE removes the night button from the layout as well as hiding it; for example, setJour()
	 * followed by setNuit() leaves only R.id.ab_nuit on screen.
	 */
	public void setJour(){
		this.mButtonJour.setVisibility(View.VISIBLE);
		this.mButtonNuit.setVisibility(View.GONE);
	}
	
	 
	public void setNuit(){
		this.mButtonJour.setVisibility(View.GONE);
		this.mButtonNuit.setVisibility(View.VISIBLE);
	 }
	 
	 
	  public void hideButtonRefresh(){
		  mButtonRefresh.setVisibility(View.GONE);
			
		}
	  
	  /**
	   * Hides the progress bar without bringing refresh back, unlike loaded().
	   */
	  public void hideButtonLoading(){
		  mProgressBar.setVisibility(View.GONE);
			
		}
	
	/**
	 * Calls the listener without a null check, so setOnDispatchClickListener must come before any
	 * click.
	 */
	public void onClick(View v) {
		mListenerClick.onDispatchClick(v.getId());
	}

	public void setOnDispatchClickListener(OnDispatchClickListener v) {
		mListenerClick = v;
	}
	
	/**
	 * Only refresh is toggled here; unlike ActionBar_Dotmedical_List, this class never disables
	 * favourite-list.
	 */
	public void activerBoutton(){
		this.mButtonRefresh.setEnabled(true);
		Log.i("Boutton Actif", " ***********************************************");
	}
	public void desactiverBoutton(){
		this.mButtonRefresh.setEnabled(false);
		Log.i("Boutton Inactif", " **********************************************");
	}


}
