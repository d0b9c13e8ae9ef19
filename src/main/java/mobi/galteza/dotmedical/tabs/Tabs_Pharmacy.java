/*
 * Shows the pharmacy section as three tabs: list, map and search. The steps and order match
 * Tabs_Dotmedical, but this class inflates the tabs_pharmacy layout and hosts the pharmacy list
 * and map activities. The search tab reuses the general search activity. Each tab's indicator is
 * built from tabs_bg with an icon and label. The lifecycle overrides call the superclass and
 * discard any exception it throws.
 */
package mobi.galteza.dotmedical.tabs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import mobi.galteza.dotmedical.Dotmedical_Recherche;
import mobi.galteza.dotmedical.Pharmaciens_List;
import mobi.galteza.dotmedical.Pharmaciens_Map;
import mobi.galteza.dotmedical.R;

public class Tabs_Pharmacy extends TabActivity {

    /**
     * These tags are both the tab identifiers and the visible labels, the same as in
     * Tabs_Dotmedical.
     */
    private static final String TAG_LIST = "Liste";
    private static final String TAG_MAP = "Carte";
    private static final String TAG_RECHERCHE = "Recherche";
    
    /**
     * Null until setupTabHost runs, after setContentView in onCreate.
     */
    private TabHost mTabHost;   

    private void setupTabHost() {
      // tabs_pharmacy must contain a TabHost with the id android.R.id.tabhost, or this is null and
      // addTab fails.
      mTabHost = (TabHost)findViewById(android.R.id.tabhost);
      getTabHost();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Inflating the layout first lets setupTabHost find the TabHost in it.
      setContentView(R.layout.tabs_pharmacy);
      
      setupTabHost();   
      
      //List tab
      View tabview = createTabView(mTabHost.getContext(), TAG_LIST, R.drawable.liste);
      // The first tab added is the one shown when the activity opens, so the pharmacy list appears
      // first.
      TabHost.TabSpec tabSpec = mTabHost.newTabSpec(TAG_LIST).setIndicator(tabview)      
      .setContent(new Intent(this, Pharmaciens_List.class));
      mTabHost.addTab(tabSpec);

       //map tab
       tabview = createTabView(mTabHost.getContext(), TAG_MAP, R.drawable.map);
       tabSpec = mTabHost.newTabSpec(TAG_MAP).setIndicator(tabview)      
       .setContent(new Intent(this, Pharmaciens_Map.class));
       mTabHost.addTab(tabSpec);
       
       //search tab
       tabview = createTabView(mTabHost.getContext(), TAG_RECHERCHE, R.drawable.recherche);
       // The search content is Dotmedical_Recherche, not a pharmacy-specific activity, so both tab
       // sets show the same search screen.
       tabSpec = mTabHost.newTabSpec(TAG_RECHERCHE).setIndicator(tabview)      
       .setContent(new Intent(this, Dotmedical_Recherche.class));
       mTabHost.addTab(tabSpec);
    }      
    
    /**
     * Inflates tabs_bg without a parent; its tabsText and tabsImage views take the label and the
     * drawable resource id.
     */
    private static View createTabView(Context context, String text, int ressource) {
      View view = LayoutInflater.from(context).inflate(R.layout.tabs_bg, null);
      TextView tv = (TextView) view.findViewById(R.id.tabsText);
      ImageView ib = (ImageView) view.findViewById(R.id.tabsImage);
      ib.setImageResource(ressource);
      tv.setText(text);
      return view;
    }
    
    @Override
    protected void onResume() {
	      // The superclass call is made first, and any exception from it is discarded instead of
	      // propagating.
	      try {
	    	  super.onResume();
          } catch(Exception e) {} 	      
    }

    @Override
    protected void onPause() {
	      try {
      	      super.onPause();
	      } catch(Exception e) {} 	      
    }
    
    @Override
    protected void onRestart() {
	      try {
      	      super.onRestart();
	      } catch(Exception e) {} 	      
    }    
    
    @Override
    protected void onStop() {
    	try {
    		super.onStop();
    	} catch(Exception e) {} 	      
    }    
    
    @Override
    public void onDestroy() {
	    // The superclass teardown runs inside the try, and any exception from it is dropped like
	    // in the other lifecycle methods.
	    try {
	    	super.onDestroy();
	    } catch (Exception e) {} 
    }
}
