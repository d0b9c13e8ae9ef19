/*
 * Custom action bar for a list screen, built by inflating R.layout.actionbar_dotmedical_list into
 * this LinearLayout. The home, speciality, refresh and favourite-list buttons all share one click
 * handler, which passes the clicked view's id on to an OnDispatchClickListener. The host sets that
 * listener first, then drives the bar with loading()/loaded(), which swap the refresh button and
 * the progress bar, and with the enable/disable calls. Every widget field is looked up once in the
 * constructor and reused by all later methods.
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

public class ActionBar_Dotmedical_List extends LinearLayout  implements View.OnClickListener{

	
	/**
	 * inflate() is given this view as root and attaches to it, so it returns this LinearLayout
	 * itself, and findViewById searches the inflated children.
	 */
	private View			mConvertView;
	private ImageButton		mButtonRefresh;
	private ProgressBar		mProgressBar;
	private ImageButton		mButtonHome;
	private Button			mButtonSpeciality;
	private ImageButton		mButtonFavorie_list;
	/**
	 * Null until setOnDispatchClickListener runs.
	 */
	private OnDispatchClickListener mListenerClick;

	/**
	 * One callback serves all buttons, and the host tells them apart by comparing viewId with R.id
	 * values such as R.id.ab_refresh.
	 */
	public interface OnDispatchClickListener {
        public void onDispatchClick(int viewId);
    }



    public ActionBar_Dotmedical_List(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mConvertView = LayoutInflater.from(context).inflate(R.layout.actionbar_dotmedical_list, this);
	    
	    // Each cast assumes the layout holds a view of exactly that type under that id.
	    mButtonRefresh = (ImageButton) mConvertView.findViewById(R.id.ab_refresh);
	    mProgressBar = (ProgressBar) mConvertView.findViewById(R.id.ab_loading);
	    mButtonHome 	= (ImageButton) mConvertView.findViewById(R.id.ab_home);
	    mButtonSpeciality	= (Button) mConvertView.findViewById(R.id.ab_speciality);
	    mButtonFavorie_list 	= (ImageButton) mConvertView.findViewById(R.id.ab_favorie_list);
	    // The progress bar gets no listener, so only these four buttons reach onClick.
	    mButtonHome.setOnClickListener(this);
		mButtonSpeciality.setOnClickListener(this);
	    mButtonRefresh.setOnClickListener(this);
	    mButtonFavorie_list.setOnClickListener(this);
	    
	    
	    
	}
	
	/**
	 * loaded() reverses this, so call the two as a pair around a reload.
	 */
	public void loading(){
		mButtonRefresh.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	public void loaded(){
		mProgressBar.setVisibility(View.GONE);
		mButtonRefresh.setVisibility(View.VISIBLE);
	}
	
	public void setButtonSpeciality_title(String txt){
	  	 this.mButtonSpeciality.setText(txt);
	  }
	
	 
	 
	  /**
	   * Hides refresh without showing the progress bar; a later loaded() makes refresh visible
	   * again.
	   */
	  public void hideButtonRefresh(){
		  mButtonRefresh.setVisibility(View.GONE);
			
		}
	  
	  public void hideButtonLoading(){
		  mProgressBar.setVisibility(View.GONE);
			
		}
	
	/**
	 * The listener is called without a null check, so setOnDispatchClickListener must be called
	 * before the first click.
	 */
	public void onClick(View v) {
		mListenerClick.onDispatchClick(v.getId());
	}

	public void setOnDispatchClickListener(OnDispatchClickListener v) {
		mListenerClick = v;
	}
	
	/**
	 * Enables only refresh and favourite-list; home and speciality keep their state, and nothing
	 * in this class re-enables speciality after desacBtnSpec().
	 */
	public void activerBoutton(){
		this.mButtonRefresh.setEnabled(true);
		this.mButtonFavorie_list.setEnabled(true);
		Log.i("Boutton Actif", " ***********************************************");
	}
	public void desactiverBoutton(){
		this.mButtonRefresh.setEnabled(false);
		this.mButtonFavorie_list.setEnabled(false);
		Log.i("Boutton Inactif", " **********************************************");
	}
	
	
	public void desacBtnSpec(){
		this.mButtonSpeciality.setEnabled(false);
		Log.i("Boutton Speciality Inactif", " **********************************************");
	}


}
