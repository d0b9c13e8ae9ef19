/*
 * Shows one reference place, passed in by the launching Intent, as a marker on a Google map, and
 * can add the user's position and a driving route to it. onCreate reads the Intent extras. When
 * the state/city or speciality names are missing, it looks them up in the local database, then
 * centres the map on the reference point and starts location updates through LocationUpdated.
 * MyLocationListener stores the best fix in the static latitude_init/longitude_init and posts
 * updateResultsInUi to the status bar. Menu item 101 uses that stored fix to redraw the overlays,
 * compute the distance and draw a route fetched as KML by DrawPath. The static flags test_folowMe
 * and test_marker_info decide what the status bar shows, and the lifecycle callbacks remove and
 * re-request updates for the same listener.
 */
package mobi.galteza.dotmedical;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.overlay.DrawableMapOverlay;
import mobi.galteza.dotmedical.overlay.HelloItemizedOverlay;
import mobi.galteza.dotmedical.overlay.MyOverLay;
import mobi.galteza.dotmedical.overlay.TransparentPanel;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The activity's own LocationListener callbacks only pan the map, and its touch listener returns
 * false so the MapView still handles gestures.
 */
public class Map extends MapActivity implements LocationListener , View.OnTouchListener
{
	MapView maMap= null ;
	MapController monControler = null ;
	TextView bare_statut , bare_statut_adress , bare_statut_distance;
	/**
	 * Reference position in microdegrees, set in onCreate and reused by menu item 101 to redraw
	 * the marker and the route end.
	 */
	private static GeoPoint point_reference;
	public static Double lon1 , lat1;
	private HelloItemizedOverlay itemizedoverlay;
	public static LocationManager lm;
	public static LocationListener locationListener;
	/**
	 * Static, so the best fix outlives this activity instance; each new fix is compared with it
	 * through isBetterLocation.
	 */
	public static Location currentBestLocation  , location_auto;
	/**
	 * 120000 ms, the window isBetterLocation uses to call one fix significantly newer or older
	 * than another.
	 */
	private static final int TWO_MINUTES = 1000 * 60 * 2;
	TransparentPanel transparent_panel; 
	/**
	 * Opened and closed around each query in onCreate and fetch_Speciality_id.
	 */
	public DBhelper mDB ;
	// Speciality
	public static SpecialityModel currentRssItem_speciality;
	/**
	 * fetch_Speciality_id appends to this list and to currentRssItem_speciality, so both must be
	 * created before it is called, as onCreate does.
	 */
	public static ArrayList<SpecialityModel> rssItems_speciality;

	//reference
	private static String 
	reference_id,
	reference_city_id,
	reference_city_name,
	reference_state_name,
	reference_name,
	reference_latitude,
	reference_longitude,
	reference_speciality_id,
	reference_address,
	reference_speciality_name,
	reference_tel;

	/**
	 * These stay 0.0 when the coordinate extras are missing or not numeric, which puts the
	 * reference point at latitude 0, longitude 0.
	 */
	public double 
	reference_latitude_double , 
	reference_longitude_double ;

	/**
	 * Zero means no fix recorded yet; menu item 101 checks latitude_init != 0 before drawing the
	 * user.
	 */
	public static double latitude_init = 0 , longitude_init = 0 ;

	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_GPS_ACTIVATION = 1;
	private static final int DIALOG_GPS_DESACTIVATION = 2;
	public static String marker_Adress, addressString = "No address found";

	private ImageButton btn_zoomin , btn_zoomout ;

	/**
	 * Metres returned by Location.distanceTo in menu item 101.
	 */
	public static float distance , distanceMax;

	public static double marker_Distance;
	public static Integer marker_Distance_int;

	/**
	 * test_folowMe lets MyLocationListener record fixes and show them; test_marker_info makes the
	 * status bar show name, distance and address instead.
	 */
	public static boolean  test_folowMe = false , test_update_encours = false , test_marker_info = false , test_gps= false;

	public static Location location_reference;

	private static GeoPoint point_user_auto;

	public boolean test;

	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or they return null.
		setContentView(R.layout.class_mapview);
		 
		 bare_statut = (TextView)findViewById(R.id.bare_statut);
		 transparent_panel = (TransparentPanel)findViewById(R.id.transparent_panel);
	     bare_statut.setText(" ");
	     // The panel stays hidden until a route is shown; menu item 101 makes it visible and
	     // cleanMap hides it again.
	     transparent_panel.setVisibility(View.GONE);
	     
	     bare_statut_distance = (TextView)findViewById(R.id.bare_statut_distance);
	     bare_statut_distance.setText(" ");
	     
	     bare_statut_adress = (TextView)findViewById(R.id.bare_statut_adress);
		 bare_statut_adress.setText(" ");
		 
		 // Follow-me mode on, so the location listener records fixes from the start.
		 test_folowMe = true ;
		 test_marker_info = false;
		 test_gps = false;
		 
		 maMap = (MapView) findViewById(R.id.myGmap);
		 maMap.setBuiltInZoomControls(true);
		 
		 mDB = new DBhelper(this);
		 //recuperer id reference 
		 try{
	     	 // Each extra is read in its own try, so a missing Bundle, a missing key or a
	     	 // non-String value leaves only that field null and the others are still read.
	     	 reference_id = ((String) getIntent().getExtras().get("id_reference"));
	        }catch(Exception e){} 
		 
	     try{
	  	   reference_city_id = ((String) getIntent().getExtras().get("cityid"));
	      }catch(Exception e){Log.w("---------catch-----------","errorr import_city_id");} 
	    
	      try{
	    	   reference_state_name = ((String) getIntent().getExtras().get("state_name"));
	  	       reference_city_name = ((String) getIntent().getExtras().get("city_name"));
	  	       
	  	       // Fallback when no state name is passed: the names are looked up by city id, and
	  	       // when several rows match, the last row's values remain.
	  	       if (reference_state_name ==null)
	  	       {
	  	        try {
	  	   			mDB.openDB();
	  	   			Cursor cur = mDB.fetch_city_state_name(reference_city_id);
	  	   			this.startManagingCursor(cur);

	  	   			if (cur.moveToFirst()) 
	  	   			{
	  	   				do
	  	   				{ 
	  	   				    
	  	   					// Columns 2 and 4 of the city/state cursor hold the state and city
	  	   					// names used here.
	  	   					reference_state_name = cur.getString(2);
	  	   					reference_city_name = cur.getString(4);
	  	   				} 

	  	   				while (cur.moveToNext());
	  	   			}
	  	   			cur.close();
	  	   			mDB.closeDB();
	  	       		
	  	   		}catch (Exception e) {
	  	   			Log.w("---------catch--------", "pull_Lists");
	  	       		}
	  	         } 
	       }catch(Exception e){Log.w("---------catch-----------","errorr import_state_name");} 
	    
	      try{
	  	     reference_name = ((String) getIntent().getExtras().get("name"));
	  	  
	      }catch(Exception e){Log.w("---------catch-----------","errorr import_name");}
	      
	     try{
		    reference_latitude = ((String) getIntent().getExtras().get("latitude"));
	  	    // parseDouble throws on null or bad text; the catch leaves reference_latitude_double
	  	    // at 0.0.
	  	    reference_latitude_double=Double.parseDouble(reference_latitude); 
	      }catch(Exception e){Log.w("---------catch-----------","errorr import_latitude");}
	      
	     try{
	  	    reference_longitude = ((String) getIntent().getExtras().get("longitude"));
	  	    reference_longitude_double=Double.parseDouble(reference_longitude);
	  	   }catch(Exception e){Log.w("---------catch-----------","errorr import_longitude");}
	     
	     try{
	  	    reference_speciality_id = ((String) getIntent().getExtras().get("specialityid"));
	  	    }catch(Exception e){Log.w("---------catch-----------","errorr import_speciality_id");}
	  	    
	   try{
		    reference_speciality_name = ((String) getIntent().getExtras().get("speciality_name"));
		    // When no speciality name is passed, it is looked up by id; get(0) throws on an empty
		    // result, the catch logs it and the name stays null.
		    if (reference_speciality_name ==null)
			{
				currentRssItem_speciality = new SpecialityModel();
				rssItems_speciality = new ArrayList<SpecialityModel>() ;
				 reference_speciality_name= fetch_Speciality_id(reference_speciality_id).get(0).getName();
			}

      }catch(Exception e){Log.w("---------catch-----------","errorr import_speciality_name");} 
	     
	    try{
	  	     reference_address = ((String) getIntent().getExtras().get("address"));
	     	 }catch(Exception e){Log.w("---------catch-----------","errorr import_id_pharmacy");}
	    
	    try{
	     	 reference_tel = ((String) getIntent().getExtras().get("tel"));
	        }catch(Exception e){Log.w("---------catch-----------","errorr import_address");}
       
	    // point reference
	    point_reference = new GeoPoint(microdegrees(reference_latitude_double), microdegrees(reference_longitude_double));
	    // Location copy of the reference point, needed only for distanceTo in menu item 101.
	    location_reference = new Location("gps");
	    location_reference.setLatitude(reference_latitude_double);
	    location_reference.setLongitude(reference_longitude_double);
	    
	    // mapcontroller
	    monControler = maMap.getController();
	    monControler.setZoom(16);
	    // PutSingleStationOnMap animates to the same point and sets the same zoom again.
	    monControler.setCenter(point_reference);
	    PutSingleStationOnMap(point_reference,  " "+reference_name, " "+reference_address);
	    
	    maMap.setOnTouchListener(this);
	    // Starts location updates so a user fix can be recorded before menu item 101 is chosen.
	    LocationUpdated();

		
	}

	    /**
	     * Called only through Handler.post, so it runs on the UI thread. The second check runs
	     * after the first, so with both flags true the marker info replaces the auto-position
	     * text.
	     */
	    private void updateResultsInUi() 
	    {

	    	if (test_folowMe)
	    	bare_statut.setText("Auto position: "+"Lat: "+latitude_init +" ** Lon: " + longitude_init);
	        
	    	
	    	if (test_marker_info)
	        {
	    	   bare_statut.setText(""+reference_name);
	    	  
	    	  bare_statut_distance.setText("Distance: "+marker_Distance_int+" m");
	    	  bare_statut_adress.setText(reference_address);
	           
	        }
	    }

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		// Ids 101, 102 and 103 are the cases handled in onOptionsItemSelected.
		menu.add(Menu.NONE, 101, Menu.NONE, "Ma position").setIcon(android.R.drawable.ic_menu_mylocation);  
		menu.add(Menu.NONE, 102, Menu.NONE, "Map").setIcon(android.R.drawable.ic_menu_mapmode);
		menu.add(Menu.NONE, 103, Menu.NONE, "GPS (on/off)").setIcon(android.R.drawable.ic_menu_preferences);
		// Return True to display menu
		return true;
	}

	@Override  
	public boolean onPrepareOptionsMenu(Menu menu) {  
		// Runs each time the menu opens, so the checkbox icon follows the current satellite mode.
		menu.findItem(102).setIcon(maMap.isSatellite() ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);  
		return true;  

	}  

	@Override  
	public boolean onOptionsItemSelected(MenuItem item) {  
		// Created on the UI thread, so the posted runnable updates the views there.
		final Handler mHandler = new Handler();

		// Create runnable for posting
		final Runnable mUpdateResults = new Runnable() 
		{
			public void run() 
			{
				updateResultsInUi();
			}
		};

		switch (item.getItemId()) {  

		case 101:
			// A stored latitude of exactly 0 counts as no fix; the else branch then restarts
			// location updates.
			if (latitude_init != 0)
			{
			    test_gps = true;
			
			point_user_auto = new GeoPoint(microdegrees(latitude_init), microdegrees(longitude_init));
			// Clearing removes every overlay, including the reference marker, so the marker is
			// added again below.
			cleanMap(); 
			PutUserOnMap(point_user_auto);
		    location_auto = new Location("gps");
		    // Back from microdegrees to degrees, for example 36812345 / 1E6 = 36.812345.
		    location_auto.setLatitude(point_user_auto.getLatitudeE6()/ 1E6);
		    location_auto.setLongitude(point_user_auto.getLongitudeE6()/ 1E6);
			distance = location_auto.distanceTo(location_reference);
			// The cast truncates, for example 1234.8 m becomes 1234.
			marker_Distance_int = (int) distance ;

			PutSingleStationOnMap(point_reference,  " "+reference_name,  " "+reference_address);
			// DrawPath returns only after the KML response has been read and parsed and the route
			// overlays have been added.
			DrawPath(point_user_auto , point_reference, Color.GREEN, maMap); //draw line
			
			// Leaving follow-me mode makes MyLocationListener ignore further fixes and lets the
			// status bar show the marker info.
			test_folowMe = false;
			test_marker_info = true;
		  	mHandler.post(mUpdateResults);
		  
		    monControler.animateTo(point_user_auto);
		    monControler.setZoom(16);
		    transparent_panel.setVisibility(View.VISIBLE);
			}else
			{ 
				Toast.makeText(this,"Positionnement automatique en cours ", Toast.LENGTH_LONG).show();
			    LocationUpdated();
			}
			break;
			
		case 102:
			maMap.setSatellite(!maMap.isSatellite());
			break;
			
		case 103:
			// The dialog offered depends on whether the gps provider is currently allowed in the
			// system settings.
			if(!isGPSActif()) {
				showDialog(DIALOG_GPS_ACTIVATION);
			} else {
				showDialog(DIALOG_GPS_DESACTIVATION);
			}
			break;
		} 
		return true;  
	} 
	

	public void onLocationChanged(Location location) {
		if (location != null)
		{
			// Pans the map to each fix, but only when this activity is itself registered as a
			// listener.
			GeoPoint GeoUser = new GeoPoint(microdegrees(location.getLatitude()), microdegrees(location.getLongitude()));
			monControler.animateTo(GeoUser); //location
		}
	}

	/**
	 * Adds two overlays at the user's point: a drawn icon overlay and an itemized overlay holding
	 * one "Ma Position" item.
	 */
	private void PutUserOnMap(GeoPoint GeoUser){
		
		List<Overlay> mapOverlays = maMap.getOverlays();
		OverlayItem overlayitem_init = new OverlayItem(GeoUser, "Ma Position" , null);
		mapOverlays.add( new DrawableMapOverlay(this, GeoUser,R.drawable.icon_lawaj));
		Drawable drawable_init = this.getResources().getDrawable(R.drawable.icon_lawaj);
		HelloItemizedOverlay itemizedoverlay_init = new HelloItemizedOverlay(drawable_init, maMap, this );
		itemizedoverlay_init.addOverlay(overlayitem_init); 
		mapOverlays.add(itemizedoverlay_init);

	}

	private void PutSingleStationOnMap(GeoPoint p, String nomStation, String adr)
	{
		List<Overlay> mapOverlays = maMap.getOverlays();
		Drawable drawable = this.getResources().getDrawable(R.drawable.marker);
		itemizedoverlay = new HelloItemizedOverlay(drawable, maMap, this);
		// The item's title and snippet come from the reference fields, not from the nomStation and
		// adr parameters.
		OverlayItem overlayitem = new OverlayItem(p, ""+reference_name, "Adresse: "+reference_address);

		//marker 
		mapOverlays.add( new DrawableMapOverlay(this, p,R.drawable.marker));

		itemizedoverlay.addOverlay(overlayitem);

		mapOverlays.add(itemizedoverlay);

		//centrer la map
		monControler.animateTo(p);
		monControler.setZoom(16);
	}

	public void cleanMap() {
		List<Overlay> mapOverlays = maMap.getOverlays();
		// Removes every overlay, route segments included.
		mapOverlays.clear(); 
		transparent_panel.setVisibility(View.GONE);
	}


	public void LocationUpdated( )
	{
		//getting the current best available location
		lm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		// a listener registered by an earlier call is removed before it is replaced
		if (locationListener != null)
			lm.removeUpdates(locationListener);
		// A new listener each call; any earlier one was removed just above, so only one stays
		// registered.
		locationListener = new MyLocationListener();

		// Network provider when gps is not allowed, gps otherwise; minTime and minDistance of 0
		// request every update the provider gives.
		if (!isGPSActif()) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
			Toast.makeText(this,"Recherche position user en cours... ", Toast.LENGTH_SHORT).show();

		} else if (isGPSActif()) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
			Toast.makeText(this,"Recherche position user par GPS... ", Toast.LENGTH_SHORT).show();

		}
		else
			Toast.makeText(this,"Veuillez activez votre GPS ", Toast.LENGTH_SHORT).show();
		test_gps = true;
	}
	
/**
 * Degrees to the integer microdegrees GeoPoint expects, for example 36.812345 becomes 36812345;
 * the cast truncates toward zero.
 */
private int microdegrees(double value) {
	return (int)(value *1E6);
}

@Override
protected boolean isRouteDisplayed() {
	// MapActivity requires this; false reports that no route is displayed.
	return false;
}

@Override
public void onProviderDisabled(String provider) {
	
}

@Override
public void onProviderEnabled(String provider) {
	
}

@Override
public void onStatusChanged(String provider, int status, Bundle extras) {
	
}

// GPS Actif ?
private boolean isGPSActif() {

	// The allowed providers setting is a comma-separated list of provider names, checked here for
	// the gps entry.
	String allowedLocationProviders = Settings.System.getString(this.getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);

	// A null setting is treated as an empty list, so GPS counts as off.
	if (allowedLocationProviders == null) {
		allowedLocationProviders = "";
	}
return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
}

//////////////////////////lifeCycle management///////////////////////////////////////


@Override
public void onDestroy() {
	super.onDestroy();
	// lm and locationListener are set by LocationUpdated, which onCreate calls.
	lm.removeUpdates(locationListener);
}

@Override
protected void onPause() {
	super.onPause();
	// Updates stop while the activity is paused; onResume requests them again.
	lm.removeUpdates(locationListener);
}

@Override
protected void onStop() {
	super.onStop();
	lm.removeUpdates(locationListener);

} 

@Override
protected void onResume() {
	super.onResume();
	// onPause and onStop remove the updates: the same listener asks for them again
	lm.requestLocationUpdates(isGPSActif() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
	}

@Override
protected void onStart() {
	super.onStart();
}


/**
 * Records the user's position while follow-me mode is on and refreshes the status bar with it.
 */
private class MyLocationListener implements LocationListener
{
	
	/**
	 * Created when LocationUpdated builds the listener on the UI thread, so updateResultsInUi runs
	 * there.
	 */
	final Handler mHandler = new Handler();

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUi();
           
        }
    };
	
    @Override
	public void onLocationChanged(Location location) 
	{
    	if (location != null)
    	{
    		// Fixes arriving after menu item 101 has cleared follow-me mode are ignored.
    		if (test_folowMe){
    			
    			// A better new fix replaces the stored best; a better stored fix is used in place
    			// of the new one; when neither is better, the new fix is shown but the best is
    			// kept.
    			if (currentBestLocation == null)
    				currentBestLocation = location;
    			else if(isBetterLocation(location, currentBestLocation) == true){
    				currentBestLocation = location;
  
    			}else if (isBetterLocation( currentBestLocation , location) == true){
    				location = currentBestLocation;
    				
    			}
    			
    			// Static fields, so menu item 101 can read the last recorded fix.
    			latitude_init = location.getLatitude();
    			longitude_init = location.getLongitude();
    		 
    				point_user_auto = new GeoPoint(microdegrees(latitude_init), microdegrees(longitude_init));
    	    			
    				test_marker_info = false;
    				test_folowMe = true;
    				mHandler.post(mUpdateResults); 
    		}
    	}
	}
	
	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
	@Override
	public void onProviderEnabled(String provider) {
	}
	
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}

/**
 * Builds a directions request with decimal coordinates (a source of 36812345 E6 gives
 * "36.812345"), asks for KML output, parses it with DOM and adds one overlay per route segment
 * plus start and end overlays.
 */
private void DrawPath(GeoPoint src,GeoPoint dest,int color,MapView mMapView01)
{
	// connect to map web service
	
	StringBuilder urlString = new StringBuilder();
	urlString.append("http://maps.google.com/maps?f=d&hl=en");
	urlString.append("&saddr=");//from
	urlString.append( Double.toString(src.getLatitudeE6()/1.0E6 )); 
	urlString.append(",");
	urlString.append( Double.toString(src.getLongitudeE6()/1.0E6 )); 
	urlString.append("&daddr=");//to
	urlString.append( Double.toString(dest.getLatitudeE6()/1.0E6 )); 
	urlString.append(",");
	urlString.append( Double.toString(dest.getLongitudeE6()/1.0E6 )); 
	urlString.append("&ie=UTF8&0&om=0&output=kml");
	
	
	try 
	{
		// get the kml (XML) doc. And parse it to get the coordinates(direction route).
		
		HttpURLConnection urlConnection= (HttpURLConnection) new URL(urlString.toString()).openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.setDoOutput(true);
		urlConnection.setDoInput(true);
		urlConnection.connect();

		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document doc = db.parse(urlConnection.getInputStream()); //get document response as inputstream

		// A response without a GeometryCollection element draws nothing.
		if(doc.getElementsByTagName("GeometryCollection").getLength()>0)
		{
			// The coordinate text holds space-separated "longitude,latitude,height" triples.
			String path = doc.getElementsByTagName("GeometryCollection").item(0).getFirstChild().getFirstChild().getFirstChild().getNodeValue() ;
			String [] pairs = path.split(" ");
			String[] lngLat = pairs[0].split(","); // lngLat[0]=longitude lngLat[1]=latitude lngLat[2]=height
			// src
			GeoPoint startGP = new GeoPoint((int)(Double.parseDouble(lngLat[1])*1E6),(int)(Double.parseDouble(lngLat[0])*1E6));
			// MyOverLay gets mode 1 for the start point, mode 2 with the colour for each segment
			// and mode 3 for the destination.
			mMapView01.getOverlays().add(new MyOverLay(startGP,startGP,1));
			GeoPoint gp1;
			GeoPoint gp2 = startGP;
			
			// Each consecutive pair of points gives one segment, so 3 points draw 2 segments.
			for(int i=1;i<pairs.length;i++)
			{			
					lngLat = pairs[i].split(",");
					gp1 = gp2;
					gp2 = new GeoPoint((int)(Double.parseDouble(lngLat[1])*1E6),(int)(Double.parseDouble(lngLat[0])*1E6));
					mMapView01.getOverlays().add(new MyOverLay(gp1,gp2,2,color));
			}
			mMapView01.getOverlays().add(new MyOverLay(dest,dest,3));	// use the default color		
		}
		urlConnection.disconnect();
	} 
	catch (MalformedURLException e) 
	{
		// Errors are only printed; overlays added before the failure stay on the map.
		e.printStackTrace();
	} 
	catch (IOException e) 
	{
		e.printStackTrace();
	}
	catch (ParserConfigurationException e)
	{
		e.printStackTrace();
	}
	catch (SAXException e) 
	{
		e.printStackTrace();
	}
}

/**
 * True only for an HTTP 200 response; connecting is limited to 5 s and reading to 2 s, and any I/O
 * failure returns false.
 */
public boolean testconnexion(String urlwebsite)
{
	boolean test1 = false ; 
	try {
		URL url = new URL(urlwebsite);
		HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
		urlc.setRequestProperty("Connection", "close");
		urlc.setConnectTimeout(5000);
		urlc.setReadTimeout(2000);
		urlc.connect();
		if (urlc.getResponseCode()==200) {
			test1 = true;	
		}
	} catch (MalformedURLException e1) {
		e1.printStackTrace();
		test1 = false;
	} catch (IOException e) {
		e.printStackTrace();
	}

	return test1;
}

/**
 * Example: a fix 3 minutes newer returns true at once. A fix 1 minute newer with accuracy 50 m
 * against 30 m is less accurate but not by more than 200 m, so it returns true only when both come
 * from the same provider.
 */
protected boolean isBetterLocation(Location location, Location currentBestLocation)
{
    // A new location is always better than no location
    if (currentBestLocation == null) 
        return true;

    // Check whether the new location fix is newer or older
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
    boolean isNewer = timeDelta > 0;

    // If it's been more than two minutes since the current location, use the new location
    // because the user has likely moved
    if (isSignificantlyNewer) 
        return true;
    // If the new location is more than two minutes older, it must be worse
    else if (isSignificantlyOlder) 
        return false;

    // Check whether the new location fix is more or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
    // Accuracy is a radius in metres, so a negative delta means more accurate; the int cast counts
    // a 0.6 m difference as equal.
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

    // Determine location quality using a combination of timeliness and accuracy
    if (isMoreAccurate) 
        return true;
    else if (isNewer && !isLessAccurate) 
        return true;
    else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) 
        return true;
    
    return false;
}

/** Checks whether two providers are the same */
private boolean isSameProvider(String provider1, String provider2) {
    // Two null providers count as the same.
    if (provider1 == null) {
      return provider2 == null;
    }
    return provider1.equals(provider2);
}

@Override
public boolean onTouch(View v, MotionEvent event) {
	// Returning false leaves the touch for the MapView to handle.
	return false;
}


	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		switch(id) { 

		case DIALOG_GPS_ACTIVATION: // Alert d'activation  GPS
			dialog = new AlertDialog.Builder(this)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_map)
			.setTitle("Activation GPS")
			.setMessage("Voullez vous activer le GPS ?")
			.setInverseBackgroundForced(true)
			.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Opens the system location settings screen.
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
					startActivityForResult(intent, 100);  

					// startActivityForResult returns at once, so this runs before the user changes
					// the setting and uses the provider state as it was.
					LocationUpdated( ); // update gps position
				}
			})
			.setNegativeButton("Non", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();  

				}  
			}).create(); 

			break;
		case DIALOG_GPS_DESACTIVATION: // Alert de désactivation GPS
			dialog = new AlertDialog.Builder(this)
			.setCancelable(true)
			.setIcon(android.R.drawable.ic_dialog_map)
			.setTitle("Désactivation GPS")
			.setMessage("Voullez vous désactiver le GPS ?")
			.setInverseBackgroundForced(true)
			.setPositiveButton("Oui", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
					startActivityForResult(intent, 100);  

					// Updates stop right away, before the settings screen has been used.
					lm.removeUpdates(locationListener);
				}
			})
			.setNegativeButton("Non", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();  

				}  
			}).create(); 

			break;

		}
		return dialog;
	}
	
	public void onDispatchClick(int viewId) {

		switch (viewId) {
		case R.id.ab_home:
			// The home action closes this activity.
			this.finish();
			break;

		}
	}
	
/**
 * Appends one entry per matching row to rssItems_speciality and returns that same list; on a
 * database error it returns what was added so far.
 */
public ArrayList<SpecialityModel> fetch_Speciality_id(String id)
	{
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_Speciality_Existe_tabSpeciality(id);
			startManagingCursor(cur);

			if (cur.moveToFirst()) 
			{
				do
				{ 
				    currentRssItem_speciality.setId(cur.getString(0)); 
					currentRssItem_speciality.setOccupation_id(cur.getString(1));
					currentRssItem_speciality.setCnam(cur.getString(2));
					currentRssItem_speciality.setName(cur.getString(3));
						
					// The template object is overwritten on each row, so the list gets its copy()
					// rather than the template itself.
					rssItems_speciality.add(currentRssItem_speciality.copy());
				} 

				while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
			
		}catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
	 
		}
		return rssItems_speciality ;
	}
	

}
