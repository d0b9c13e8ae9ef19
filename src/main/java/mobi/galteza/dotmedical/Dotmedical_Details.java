/*
 * Shows one medical reference's details, passed in through intent extras, and looks up its city,
 * state and speciality name in the local database. It lets the user call, email, share, open the
 * reference on a map or toggle it as a favourite. onCreate binds the views, starts location
 * updates and reads each extra in its own try block, so a missing extra only leaves its view
 * unfilled. MyLocationListener stores the latest fix, and DistanceThread polls for it off the main
 * thread. DistanceThread then posts updateResultsInUi through mHandler, which runs afficheDistance
 * on the main thread and sets dist, which in turn gates startMap. Favourite state is read and
 * written through DBhelper, each access between openDB and closeDB.
 */
package mobi.galteza.dotmedical;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;

import java.util.ArrayList;

import mobi.galteza.dotmedical.actionbar.ActionBar_MoreDetails;
import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;

public class Dotmedical_Details extends Activity implements ActionBar_MoreDetails.OnDispatchClickListener{
	/**
	 * Replaced with a new instance on every onCreate; only its occupation id is read, to pick the
	 * occupation icon.
	 */
	private static DotMedical dotmedical;
	private String address, tel, fax, email;
	private String name, last_name, first_name, latitude, longitude;
	private String speciality_id,speciality_name, city_id, city_name, state_name;
	private TextView tv_type_valeur,tv_ville_city_valeur, tv_name, tv_address_valeur, tv_tel_valeur, tv_email_valeur;
	private ImageView spec_favorite, spec_occupation,map_icon, tel_icon, email_icon;
	private TextView spec_horaire;
	private TextView map_distance;
	private LocationManager lm;
	private LocationListener locationListener;
	public DBhelper mDB;
	private String id_reference;
	/**
	 * Stays null unless the favourites lookup in onCreate returns a row; that decides the starting
	 * value of isFavorite.
	 */
	private String test_exist =null; 
	private boolean isFavorite = false;
	public String favorie_current_ref;
	/**
	 * Distance in whole metres set by afficheDistance; it is 0 until a distance has been computed,
	 * and startMap does nothing while it is 0.
	 */
	private int dist;
	private ActionBar_MoreDetails mActionBar;
	ArrayList<ReferenceModel> resultats;
	/**
	 * Created with the activity on the main thread, so runnables posted from DistanceThread run
	 * there, where views may be touched.
	 */
	final Handler mHandler = new Handler();
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	// Waits up to 30 s for a location fix, then shows the distance
	private Runnable DistanceThread = new Runnable() {
		public void run() {
			try {
				int count = 0;
				try {
					// Polls every 300 ms; count adds up the time slept, so at most 100 sleeps
					// (30000 ms) pass before it gives up without a fix.
					while (myLocation == null && count < 30000) {
						Thread.sleep(300);
						count += 300;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
			} finally {
				// Posted in finally so the distance view is updated even when the wait is
				// interrupted or times out; afficheDistance then shows the no-fix text.
				mHandler.post(mUpdateResults);
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_dotmedical_details);

		mActionBar = (ActionBar_MoreDetails) findViewById(R.id.actionbar);
		mActionBar.setTitle(getResources().getString(R.string.details));
		mActionBar.setOnDispatchClickListener(this);

		
		dotmedical = new DotMedical();

		tv_type_valeur = (TextView) findViewById(R.id.type_valeur);
		tv_ville_city_valeur = (TextView) findViewById(R.id.ville_city_valeur);
		tv_name = (TextView) findViewById(R.id.name);
		tv_address_valeur = (TextView) findViewById(R.id.address_valeur);
		tv_tel_valeur = (TextView) findViewById(R.id.tel_valeur);
		tv_email_valeur = (TextView) findViewById(R.id.email_valeur);
		spec_favorite = (ImageView)findViewById(R.id.spec_favorite);
		spec_occupation = (ImageView)findViewById(R.id.spec_icon);
		spec_horaire = (TextView)findViewById(R.id.spec_horaire);
		tel_icon = (ImageView)findViewById(R.id.tel_icon);
		email_icon = (ImageView)findViewById(R.id.email_icon);
		map_distance = (TextView) findViewById(R.id.map_distance);
		map_icon = (ImageView) findViewById(R.id.map_icon);
		
	

		spec_horaire.setVisibility(View.GONE);

		/*******************************
		 * location
		 ******************************/
		LocationUpdated();

		// Created after location updates begin but before any extras are read; every later
		// database call goes through this helper.
		mDB = new DBhelper(this);
		//GET Id_reference******************************
		try{
			// getExtras() returns null when the intent carries no extras, so this read and each
			// following one would throw; the empty catch leaves the field null.
			id_reference = (String) getIntent().getExtras().get("id_reference");			
		}catch(Exception e) {}

		//GET cityid ******************************
		try{
			city_id = (String) getIntent().getExtras().get("cityid");
		}catch(Exception e) {}
		try {
			// A null city_id throws here, and the outer catch skips the whole city block, leaving
			// the city view as laid out.
			if (city_id.equals("")){			
			}else{	
				//chercher state_name et city_name in tabCity
				try { 
					mDB.openDB();
					Cursor cur = mDB.fetch_city_state_name(city_id);
					startManagingCursor(cur);
					Log.i("startManagingCursor", "OK " );

					if (cur.moveToFirst()) {
						do {
							// If several rows match, the loop keeps the values of the last one;
							// columns 4 and 2 are read by position, so they depend on the query's
							// column order.
							state_name = cur.getString(4);
							city_name = cur.getString(2);
							Log.v("state_name: " + state_name, "OK");
							Log.v("city_name: " + city_name, "OK");
						} while (cur.moveToNext());	

					}
					cur.close();
					mDB.closeDB();
					Log.i("Fin Pull city_state_name", " " );
				} catch (Exception e) {
					Log.w("---------catch--------", "pull_Lists");	
				}
			};
			// When city_id is "", or when the lookup found no row, the view keeps its empty layout
			// text.
			if (city_name != null)
				tv_ville_city_valeur.setText(city_name + ", " + state_name);
			Log.v("state_name 1: ", state_name);
			Log.v("city_name 1: ", city_name);
		}catch(Exception e) {
		}			

		//GET name******************************		
		try{
			name = (String) getIntent().getExtras().get("name");
			tv_name.setText(""+name);			
		}catch(Exception e) {}

		//GET lastname ******************************
		try{	
			last_name = (String) getIntent().getExtras().get("lastname");	
		}catch(Exception e) {}

		//GET firstname ******************************
		try{
			first_name = (String) getIntent().getExtras().get("firstname");
		}catch(Exception e) {}

		//GET latitude ******************************
		try{
			latitude = (String) getIntent().getExtras().get("latitude");
			// A latitude of exactly 0 is taken as having no coordinates, so the distance and map
			// controls are hidden; a missing or non-numeric value throws and leaves them visible.
			if(Double.valueOf(latitude)==0d){
				map_distance.setVisibility(View.GONE);
				map_icon.setVisibility(View.GONE);			
			} 			
		}catch(Exception e) {}


		//GET longitude ******************************
		try{
			longitude = (String) getIntent().getExtras().get("longitude");
			Log.v("longitude: " + longitude, "OK");
		}catch(Exception e) {}

		//GET speciality_id ******************************
		try{
			speciality_id = (String) getIntent().getExtras().get("specialityid");
		}catch(Exception e) {}

		try{	
			speciality_name = (String) getIntent().getExtras().get("speciality_name");
			// Without a speciality_name extra, the name is looked up by speciality_id, and the
			// static list is reset first because fetch_Speciality_id appends to it. If no row
			// matches, get(0) throws and the type view keeps its layout text.
			if(speciality_name==null){
				currentRssItem_speciality = new SpecialityModel();
				rssItems_speciality = new ArrayList<SpecialityModel>();
				speciality_name = fetch_Speciality_id(speciality_id).get(0).getName();
			}
			tv_type_valeur.setText(speciality_name);		
			

		}catch(Exception e) {}

		//GET address ******************************
		try{	
			address = (String) getIntent().getExtras().get("address");
			tv_address_valeur.setText(address);
		}catch(Exception e) {}

		//GET tel ******************************
		try{
			tel = (String) getIntent().getExtras().get("tel");				
			// A missing tel throws before any click listener is set, so neither the number nor the
			// icon reacts to taps.
			if(!tel.equals("")){
				// Only the displayed number gets the country prefix; performDial receives the bare
				// number.
				tv_tel_valeur.setText("+216 " + tel);
			}else{
				tv_tel_valeur.setVisibility(View.GONE);
				tel_icon.setVisibility(View.GONE);
				
			}
			tv_tel_valeur.setOnClickListener(new View.OnClickListener() {			    
			    @Override
			    public void onClick(View v) {
			    	performDial(tel);
			    }
			});

			tel_icon.setOnClickListener(new View.OnClickListener() {			    
			    @Override
			    public void onClick(View v) {
			    	performDial(tel);
			    }
			});
		}catch(Exception e) {}

		//GET fax ******************************
		try{
			fax = (String) getIntent().getExtras().get("fax");
		}catch(Exception e) {}		

		//GET email ******************************
		try{
			email = (String) getIntent().getExtras().get("email");
			tv_email_valeur.setText(email);
			// An empty address hides the email row; the listeners are attached only when there is
			// an address to write to.
			if(!email.equals("")){
				tv_email_valeur.setText(email);

				tv_email_valeur.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						send_mail();						
					}
				});

				email_icon.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						send_mail();						
					}
				});
			}else{
				tv_email_valeur.setVisibility(View.GONE);
				email_icon.setVisibility(View.GONE);
				
			}

		}catch(Exception e) {}		

		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_Reference_Existe_tabReference(id_reference);
			startManagingCursor(cur);

			// Any row returned for id_reference marks it as a favourite; with no row, test_exist
			// stays null.
			if (cur.moveToFirst()) {
				do {
					test_exist = cur.getString(0);							
				} while (cur.moveToNext());
			}		
			cur.close(); 
			mDB.closeDB();
			if(test_exist == null){
				spec_favorite.setImageResource(R.drawable.spec_favorite);	
				isFavorite = false;
			}else{
				spec_favorite.setImageResource(R.drawable.spec_favorite2);
				isFavorite = true;
			}	
		} catch (Exception e) {
		}
		spec_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				// Icon and toast switch at once, while isFavorite flips only if the database call
				// returns without an exception, so the next tap acts on the recorded outcome.
				// Deletion is keyed on both id_reference and name.
				if(isFavorite == false){				
					spec_favorite.setImageResource(R.drawable.spec_favorite2);
					Toast.makeText(Dotmedical_Details.this, getResources().getString(R.string.ajout_fav), Toast.LENGTH_SHORT).show();						
					try{
						mDB.openDB();
						insertionData_Reference();
						isFavorite = true;
						mDB.closeDB();
					}catch (Exception e){}

				}else{					
					spec_favorite.setImageResource(R.drawable.spec_favorite);
					Toast.makeText(Dotmedical_Details.this, getResources().getString(R.string.delt_fav), Toast.LENGTH_SHORT).show();
					try{
						mDB.openDB();
						mDB.Delete_reference_id(id_reference,name);
						isFavorite = false;
						mDB.closeDB();
					}catch (Exception e){}
				}	

			}

		});


		map_distance.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startMap();
			}
		});


		map_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startMap();				
			}
		});

		// Started after the location request so the wait can pick up a fix from the listener; the
		// thread itself only reads myLocation and never touches views.
		new Thread(DistanceThread).start();

		// Occupation ids 1 to 6 each choose one drawable; any other value leaves the icon from the
		// layout.
		if(dotmedical.getOccupation_id().equals("2")){
			spec_occupation.setImageResource(R.drawable.m);
		}else if(dotmedical.getOccupation_id().equals("4")){
			spec_occupation.setImageResource(R.drawable.p);				
		}else if(dotmedical.getOccupation_id().equals("3")){
			spec_occupation.setImageResource(R.drawable.d);
		}else if(dotmedical.getOccupation_id().equals("1")){
			spec_occupation.setImageResource(R.drawable.l);
		}else if(dotmedical.getOccupation_id().equals("6")){
			spec_occupation.setImageResource(R.drawable.r);
		}else if(dotmedical.getOccupation_id().equals("5")){
			spec_occupation.setImageResource(R.drawable.k);
		}
	}

	/*******************************************************
	 * getDistanceTo
	 ******************************************************/

	private int getDistanceTo(GeoPoint dest,GeoPoint myPos ) {// Finds out how far

		// GeoPoints hold microdegrees, so dividing by 1e6 restores degrees, e.g. 36800000 becomes
		// 36.8. distanceTo returns metres as a float, which the cast truncates, so 152.9 m gives
		// 152.
		Location locationA = new Location("point A");

		locationA.setLatitude(dest.getLatitudeE6()/1e6);
		locationA.setLongitude(dest.getLongitudeE6()/1e6);

		Location locationB = new Location("point B");

		locationB.setLatitude(myPos.getLatitudeE6()/1e6);
		locationB.setLongitude(myPos.getLongitudeE6()/1e6);

		return (int)locationA.distanceTo(locationB);
	}

	/***************************************************************
	 * location
	 ***************************************************************/

	public void LocationUpdated() {
		// Uses the network provider unless GPS is listed as allowed, in which case GPS is used;
		// minTime and minDistance of 0 request every update the provider emits.
		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationListener = new MyLocationListener();
		if (!isGPSActif()) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,0,locationListener);
		} else  if(isGPSActif()) 
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0,0,locationListener);
	}

	// The updates asked for in onCreate end with the screen.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		lm.removeUpdates(locationListener);
	}

	private boolean isGPSActif() {
		// Reads the allowed-provider list from system settings; a missing setting is treated as
		// empty, so GPS counts as off.
		String allowedLocationProviders = Settings.System.getString(getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);
		if (allowedLocationProviders == null) {
			allowedLocationProviders = "";
		}
		return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
	}

	private volatile Location myLocation;
	private double myLatitude, myLongitude;

	private class MyLocationListener implements LocationListener {

		/**
		 * Called on the main thread. DistanceThread reads myLocation from its own thread; the
		 * field is volatile, so the fix is seen there at once.
		 */
		public void onLocationChanged(Location location) {
			if (location != null) {
				// Null fixes are ignored, so an earlier position is kept; latitude and longitude
				// are copied out for afficheDistance.
				myLocation = location;
				myLatitude = myLocation.getLatitude();
				myLongitude = myLocation.getLongitude();			

			}

		}

		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	private int microdegrees(double coord) {
		// Scales degrees to microdegrees for GeoPoint; the cast truncates, e.g. 10.1234567 becomes
		// 10123456.
		return (int) (coord*1e6);
	}

	/*********************************************************
	 * 
	 * Afficher la distance Dotmedical - Medecin 
	 * 
	 */
	private void afficheDistance(){
		try{
			// myLatitude is still 0 when no fix arrived, and a destination latitude of 0 means no
			// coordinates. Both cases show the placeholder and leave dist at its initial 0, so the
			// map stays closed. A missing latitude or longitude throws and is only logged.
			if (myLatitude==0 || Double.valueOf(latitude)==0d) {		
				map_distance.setText(". m");				
			}else{
				GeoPoint position = new GeoPoint(microdegrees(Double.valueOf(latitude)), microdegrees(Double.valueOf(longitude)));		
				GeoPoint myPosition = new GeoPoint( microdegrees( myLatitude), microdegrees(myLongitude));
				dist = getDistanceTo(position,myPosition);
				//Afficher la distance
				map_distance.setText(dist + " m");	
				String distance = ""+dist;
				if (distance.equals("")){map_distance.setText(distance);}
			}			

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Runs on the main thread via mHandler once DistanceThread stops waiting.
	 */
	private void updateResultsInUi() {
		afficheDistance();		
	}


	/******************************* MAP **********************
	 * Start Map
	 * **********************************************************/
	private void startMap() {
		// A dist of 0 covers no fix, no coordinates, or a point under one metre away; in each case
		// no map is opened.
		if (dist == 0) {}else{
			// Passes the raw latitude and longitude strings, plus the display fields, to the Map
			// activity.
			Intent i1 = new Intent(this, Map.class);
			i1.putExtra("name", name);
			i1.putExtra("speciality_name",speciality_name);
			i1.putExtra("state_name",state_name);
			i1.putExtra("city_name",city_name);
			i1.putExtra("latitude", latitude);
			i1.putExtra("longitude", longitude);
			i1.putExtra("cityid", city_id);
			i1.putExtra("specialityid", speciality_id);
			i1.putExtra("address",address);
			i1.putExtra("tel",tel);
			startActivity(i1);	

		}
	}

	@Override
	public void onDispatchClick(int id) {
		// Ids come from ActionBar_MoreDetails; any other id is ignored.
		switch (id) {
		case R.id.ab_home:
			finish();
			break;
		case R.id.ab_share:
			share();
			break;
		}
	}

	private void performDial(String tel){
		// ACTION_CALL places the call directly rather than opening the dialler, which needs the
		// call-phone permission; an empty number does nothing.
		if(!tel.equals("")){
			Uri number = Uri.parse("tel:" + tel);
			Intent dial = new Intent(Intent.ACTION_CALL, number);
			startActivity(dial);
		}
	}

	/****************************************
	 * send email
	 * 
	 ****************************************/
	public void send_mail(){
		// Takes the recipient from the email view rather than the email field, so it sends to
		// whatever text that view shows; an empty view does nothing.
		if(!tv_email_valeur.getText().toString().equals("")){
			Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
			myIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] {tv_email_valeur.getText().toString()});
			myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Demande contact");	
			myIntent.setType("text/plain");
			startActivity(Intent.createChooser(myIntent, "Envoyer le mail"));
		}

	}
	/*********************************
	 * Share
	 * 
	 * ******************************/
	public void share(){
		// The shared text holds only the name and speciality name; a null value appears as the
		// text null.
		Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
		myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sujet du mail");
		myIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Name: " +name +"\n\n"+speciality_name);
		myIntent.setType("text/plain");
		startActivity(Intent.createChooser(myIntent, "Partager cette reference"));
	}
	/**********************************************************
	 * Insertion References en favoris
	 ***********************************************************/
	public void insertionData_Reference(){	
		try {		
			// Opens the database itself, and a failed insert is swallowed so that closeDB still
			// runs.
			mDB.openDB();		
			try {

				mDB.createReferenceEntry(new ReferenceModel(id_reference, city_id, speciality_id, name, address, tel, fax, latitude, longitude, email));

			} catch (Exception e) {}
			mDB.closeDB();

		} catch (Exception e) {}
	};

	/**
	 * return à partir de id_Speciality le Name de la speciality
	 */
	public static ArrayList<SpecialityModel> rssItems_speciality;
	/**
	 * Static, so it is shared by all instances. fetch_Speciality_id overwrites this one object for
	 * every row and stores what copy() returns, so it must be non-null first, as onCreate ensures.
	 */
	public static SpecialityModel currentRssItem_speciality;
	/**
	 * Appends every matching row to the static list and returns that list; on a database error it
	 * returns whatever was added before the failure, possibly nothing.
	 */
	public ArrayList<SpecialityModel> fetch_Speciality_id(String id){		
		try {
			mDB.openDB();			
			Cursor cur = mDB.fetch_Speciality_Existe_tabSpeciality(id);
			startManagingCursor(cur);

			if (cur.moveToFirst()) {
				do {
					currentRssItem_speciality.setId(cur.getString(0));
					currentRssItem_speciality.setOccupation_id(cur.getString(1));
					currentRssItem_speciality.setCnam(cur.getString(2));
					currentRssItem_speciality.setName(cur.getString(3));


					rssItems_speciality.add(currentRssItem_speciality.copy());

				} while (cur.moveToNext());
			}


			cur.close(); 
			mDB.closeDB();
		} catch (Exception e) {
		}
		return rssItems_speciality;
	}

}
