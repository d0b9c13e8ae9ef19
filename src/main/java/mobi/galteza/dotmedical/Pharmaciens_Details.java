/*
 * Shows one pharmacy's details from the extras of the launching intent, and uses the local
 * database for the city name and the favourite state. onCreate reads each extra in its own try
 * block, so a missing or bad extra only skips that field. It also starts location updates and a
 * background wait whose result is posted back to the main thread to show the distance. The
 * location listener writes the current position into fields that afficheDistance reads, and the
 * dist value computed there decides whether startMap opens the map. Tap handlers dial, send mail,
 * toggle the favourite row, open the map or share.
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

public class Pharmaciens_Details extends Activity implements ActionBar_MoreDetails.OnDispatchClickListener{
	private ImageView spec_occupation, spec_favorite;
	private TextView tv_name, tv_address_valeur, spec_horaire;
	private TextView tv_tel_valeur;
	private TextView tv_email_valeur;
	private TextView map_distance;
	private TextView tv_type_valeur;
	private TextView tv_ville_city_valeur;															
	private String name = null, last_name = null, first_name = null;
	private String latitude = null, longitude = null ;
	/**
	 * Written by the location listener and polled by the background waiting runnable; volatile
	 * makes the listener's write visible to that other thread.
	 */
	private volatile Location myLocation;
	private String speciality_id, address, tel , fax, email, state_name, city_name, city_id, speciality_name;
	public String favorie_current_ref ;
	private String id_reference;
	public DBhelper mDB;
	/**
	 * Stays null unless the favourite lookup returns a row, so null means the reference is not
	 * stored.
	 */
	private String test_exist = null;
	/**
	 * Tracks whether the reference is stored as a favourite; the favourite tap handler reads it to
	 * choose between insert and delete.
	 */
	private boolean isFavorite = false;
	private static DotMedical dotmedical ;
	private ActionBar_MoreDetails mActionBar;
	private LocationManager lm;
    private LocationListener locationListener;
    private double myLatitude, myLongitude;
	/**
	 * Metres between the user and the pharmacy, set only by afficheDistance. It stays 0 until a
	 * distance is computed, and startMap does nothing while it is 0.
	 */
	private int dist;	
	private ImageView tel_icon, email_icon, map_icon;
	ArrayList<ReferenceModel> resultats ;
	/**
	 * Created with the activity on the main thread, so runnables posted to it from the distance
	 * thread run where views may be touched.
	 */
	final Handler mHandler = new Handler();
	//-------------------------------------------------------------------------
	@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);        
	        setContentView(R.layout.class_dotmedical_details);
	        
	        mActionBar = (ActionBar_MoreDetails) findViewById(R.id.actionbar);
	        mActionBar.setTitle(getResources().getString(R.string.details));
	        mActionBar.setOnDispatchClickListener(this);
	        // Registers for location updates before the views are bound; the listener only stores
	        // coordinates, so it does not need them.
	        LocationUpdated();
	        mDB = new DBhelper(this);
	        dotmedical = new DotMedical(); 
	        tv_type_valeur = (TextView) findViewById(R.id.type_valeur);
			tv_ville_city_valeur = (TextView) findViewById(R.id.ville_city_valeur);
			spec_occupation = (ImageView) findViewById(R.id.spec_icon);
	        tv_name = (TextView) findViewById(R.id.name);
	        tv_address_valeur = (TextView) findViewById(R.id.address_valeur);
	        tv_tel_valeur = (TextView) findViewById(R.id.tel_valeur);
	        tv_email_valeur = (TextView) findViewById(R.id.email_valeur);
	        spec_favorite = (ImageView) findViewById(R.id.spec_favorite);
	        spec_horaire = (TextView) findViewById(R.id.spec_horaire);
		    tel_icon = (ImageView) findViewById(R.id.tel_icon);
		    email_icon = (ImageView) findViewById(R.id.email_icon);
		    map_distance = (TextView) findViewById(R.id.map_distance);
	        map_icon = (ImageView) findViewById(R.id.map_icon);
	        
	        // Each extra is read in its own try block: if the intent has no extras or the key is
	        // missing, only that field is affected.
	        try{
				id_reference = (String) getIntent().getExtras().get("id_reference");
			}
	        catch(Exception e1){
	           }
	        //------------------- specialite_name ------------------------------
	        try{
	    		speciality_name = (String) getIntent().getExtras().get("speciality_name");
	    		tv_type_valeur.setText(speciality_name);
	        }catch(Exception e1){
	           }
	        
	        
		    //---------------- city_name & state_name ----------------------------
			 try{
				city_id = (String) getIntent().getExtras().get("cityid");
			}
		       catch(Exception e1){
					Log.w("---------catch-----------", "errorr import_city_id" );
		          }
		    try{
				// The lookup needs a city id; a null id throws here and the outer catch skips the
				// whole city block.
				if(!city_id.equals("")){
				      try{
				   		mDB.openDB();
				   		Cursor cur = mDB.fetch_city_state_name(city_id);
				        startManagingCursor(cur);
				        if(cur.moveToFirst())
						 {
						  // With several matching rows the loop keeps the last row's values;
						  // column 2 holds the city name and column 4 the state name.
						  do{
				              	state_name = cur.getString(4);
				              	city_name = cur.getString(2);
				            } while (cur.moveToNext());
						  }
						  cur.close();
						 mDB.closeDB();
				      }
				        catch(Exception e1){
						    Log.w("---------catch--------", "pull_Lists" );
				        }
				    }
					// If the lookup found nothing, both names are still null and the view keeps its
					// empty layout text.
					if (city_name != null)
						tv_ville_city_valeur.setText(city_name + ", " + state_name);
						Log.v("state_name 1: ", state_name);
						Log.v("city_name 1: ", city_name );
		    }catch(Exception e1){
		          }	
		    
		    
		    
			 
			 //------------------- name ------------------------------
			 try{
			  	name = (String) getIntent().getExtras().get("name");
			  	tv_name.setText("" + name);
			  }catch(Exception e1){	
		 	   }
			 
			 try{
					last_name = (String) getIntent().getExtras().get("lastname");
				}
		       catch(Exception e1){
					Log.w("---------catch-----------", "errorr import_last_name" );
		          }
			 try{
					first_name = (String) getIntent().getExtras().get("firstname");
				}
		       catch(Exception e1){
					Log.w("---------catch-----------", "errorr import_first_name" );
		          }
			 try{
					latitude = (String) getIntent().getExtras().get("latitude");
							// A latitude of exactly 0 is treated as no position, so the distance
							// text and map icon are hidden. A missing or unparsable value falls to
							// the catch and leaves them visible.
							if( Double.valueOf(latitude) == 0 ){
								 map_distance.setVisibility(View.GONE);
	        				 		map_icon.setVisibility(View.GONE);
	        				 
								 }
					
				}
		       catch(Exception e1){
					Log.w("---------catch-----------", "errorr import_latitude" );
		          }
			 try{				
					longitude = (String) getIntent().getExtras().get("longitude");
				}
		       catch(Exception e1){
					Log.w("---------catch-----------", "errorr import_longitude" );
		          }
			 
			//------------------- specialite_id ------------------------------
			try{
				speciality_id = (String) getIntent().getExtras().get("specialityid");
	        
					// The two ids tested here pick one of two fixed opening-hours texts; any other
					// id leaves the layout's text in place.
					if(speciality_id.equals("42")){
						spec_horaire.setText("De 8h00 a 19h00");
					}
					else if(speciality_id.equals("43")){
						spec_horaire.setText("De 20h00 a 7h00");
					}
			  }catch(Exception e1){
					Log.w("---------catch-----------", "errorr import_speciality_id" );
				}		
		
			 
		      //------------------- address ------------------------------
		     try{
				address = (String) getIntent().getExtras().get("address");
			  	tv_address_valeur.setText(address);
			  }catch(Exception e1){
			    }
			 
			 //------------------- phone ------------------------------
			 try{
					tel = (String) getIntent().getExtras().get("tel");
					if(!tel.equals("")){
						// Only the displayed number gets the +216 prefix; the dial handlers below
						// pass the raw tel value.
						tv_tel_valeur.setText("+216 " + tel);
					}else{
						tv_tel_valeur.setVisibility(View.GONE);
	 				 	tel_icon.setVisibility(View.GONE);
					}
				  	
					// Listeners are set even when the number is empty and hidden; performDial
					// ignores an empty number.
					tv_tel_valeur.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
							performDial(tel);
						}
					});
					tel_icon.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) {
	        				performDial(tel);
	        			}
	        		}); 
				  }catch(Exception e1){
				    }
			 //------------------- fax ------------------------------
			 try{
					fax = (String) getIntent().getExtras().get("fax");
					
				  }catch(Exception e1){
				    }
			 //------------------- e_mail ------------------------------
			try{
					email = (String) getIntent().getExtras().get("email");
				  	// An empty address hides both email views and sets no handlers, so no mail can
				  	// be started from them.
				  	if(!email.equals("")){
				  		tv_email_valeur.setText(email);
				  		tv_email_valeur.setOnClickListener(new View.OnClickListener(){
	 	                	public void onClick(View v) {
	 	                		send_mail();
	 	                	}
	 	                });
				  		email_icon.setOnClickListener(new View.OnClickListener(){
	        				public void onClick(View v) {
	        					send_mail();
	        				}
	        			});
			  		}else{
						tv_email_valeur.setVisibility(View.GONE);
	   				   email_icon.setVisibility(View.GONE);
	   				 }
					
				  }catch(Exception e1){
				    }
				try{
					 mDB.openDB();
				   		// Any returned row means this reference is already a favourite, and the
				   		// star image and isFavorite are set to match.
				   		Cursor cur = mDB.fetch_Reference_Existe_tabReference(id_reference);
				        startManagingCursor(cur);
				        if(cur.moveToFirst())
						 {
						  do{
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
				  }catch(Exception e1){
				    }
				
				spec_favorite.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						// The star image and toast change before the database work, while
						// isFavorite flips only if the insert or delete completes without an
						// exception.
						if (!isFavorite) {
							spec_favorite.setImageResource(R.drawable.spec_favorite2);
							Toast.makeText(Pharmaciens_Details.this, getResources().getString(R.string.ajout_fav), Toast.LENGTH_SHORT).show();
							try{  
					    			mDB.openDB();
						    			insertionData_Reference();
						    			isFavorite = true;
					    		mDB.closeDB();
					    		}catch(Exception e){
					    		}
						}else{
							spec_favorite.setImageResource(R.drawable.spec_favorite);
							Toast.makeText(Pharmaciens_Details.this, getResources().getString(R.string.delt_fav) , Toast.LENGTH_SHORT).show();
							try{  
					    			mDB.openDB();
					    				// Removal is keyed by both the reference id and the name.
					    				mDB.Delete_reference_id(id_reference, name);
					    			   	isFavorite = false;
					    		mDB.closeDB();
					    		}catch(Exception e){
					    		}
						}
					 } 
				  });
						
			
				map_distance.setOnClickListener (new View.OnClickListener(){
				public void onClick(View arg0) {
					startMap();
				  }
				});
				map_icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
		             startMap();
		        	}
		         });
				// Runs the wait for a first fix off the main thread; it ends by posting the
				// distance update back through mHandler.
				new Thread(DistanceThread).start();
				 // The occupation id from DotMedical selects one of six icons; an id matching none
				 // of them leaves the layout's icon.
				 if(dotmedical.getOccupation_id().equals("2")){
					 spec_occupation.setImageResource(R.drawable.m);
	        		 }
					else if(dotmedical.getOccupation_id().equals("4")){
						spec_occupation.setImageResource(R.drawable.p);
					}
					else if(dotmedical.getOccupation_id().equals("3")){
						spec_occupation.setImageResource(R.drawable.d);
					 }
					else if(dotmedical.getOccupation_id().equals("1")){
							spec_occupation.setImageResource(R.drawable.l);
						 }
					else if(dotmedical.getOccupation_id().equals("6")){
							spec_occupation.setImageResource(R.drawable.r);
						 }
				  else if(dotmedical.getOccupation_id().equals("5")){
				    spec_occupation.setImageResource(R.drawable.k);
				    }
									
			 }
							
				
				/** calculate the distance between two GoePoints */	
			private int getDistanceTo(GeoPoint point_A,GeoPoint point_B ){

						// GeoPoint stores microdegrees, so each coordinate is divided by 1e6 back
						// to degrees: 36806500 becomes 36.8065. distanceTo returns metres as a
						// float, which the cast truncates.
						Location locationA = new Location("point A");	
						 locationA.setLatitude( point_A.getLatitudeE6()/1000000.0);  
						 locationA.setLongitude( point_A.getLongitudeE6()/1000000.0);  

						Location locationB = new Location("point B");
						 locationB.setLatitude( point_B.getLatitudeE6()/1000000.0);  
						 locationB.setLongitude( point_B.getLongitudeE6()/1000000.0);  

					    return  (int)locationA.distanceTo(locationB);


					}
			
			
		    public void LocationUpdated(){
		        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		        locationListener = new MyLocationListener();
		                
		        // The provider is chosen once. GPS is used when the system setting of allowed
		        // providers contains the GPS name, otherwise the network provider. Zero minimum
		        // time and distance ask for every update.
		        if(!isGPSActif()){
		            lm.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
		        }else if(isGPSActif()){
		            lm.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, locationListener);
		        }

		    }
		    
		    private class MyLocationListener implements LocationListener{
		        public void onLocationChanged(Location location) {
		             // Stores the latest fix; the latitude and longitude copies are what
		             // afficheDistance uses.
		             if (location != null) {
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
		    
		    // The updates asked for in onCreate end with the screen.
		    @Override
		    protected void onDestroy() {
		        super.onDestroy();
		        lm.removeUpdates(locationListener);
		    }

		    private boolean isGPSActif(){
		        String allowedLocationProviders = Settings.System.getString( getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);
		        
		        // A missing setting counts as an empty list, so GPS is reported as off.
		        if (allowedLocationProviders == null)allowedLocationProviders = "";
		        
		        return allowedLocationProviders.contains(LocationManager.GPS_PROVIDER);
		    }
		    
		    private int microdegrees(double geoPoint) {
		        // Converts degrees to the integer microdegrees GeoPoint expects, truncating toward
		        // zero: 36.8065 becomes 36806500.
		        return (int) (geoPoint * 1e6);
		    }
		    
		    private void afficheDistance(){
		   	 try{
		          // Both the user's latitude and the pharmacy's must be non-zero. If the wait
		          // ended without a fix, myLatitude is still 0 and the placeholder ". m" is shown
		          // instead.
		          if ((myLatitude != 0) && (Double.valueOf(latitude) != 0))
		          {
		            //location of this object
		            GeoPoint gp =new GeoPoint(microdegrees(Double.valueOf(latitude)),
		    	            microdegrees(Double.valueOf(longitude)));
		            //my location
		            GeoPoint mygp = new GeoPoint(microdegrees(myLatitude),
		            					microdegrees(myLongitude));
		            // Storing the result in dist is what later lets startMap open the map.
		            dist = Pharmaciens_Details.this.getDistanceTo(mygp, gp);
		            
		            map_distance.setText( dist + " m");
		                      
		            String resultat=""+dist;
		           if(resultat.equals("")){
		        	   map_distance.setText(resultat); 
		        	   
		           	}}
		          else{
		        	  map_distance.setText(". m"); 
		          }
		          } catch (Exception e){
		          e.printStackTrace();
		        }   
		   	    	}
		    	
		    	
	 private Runnable DistanceThread = new Runnable() {

					    @Override
					    public void run() {
					        try {
					            int count = 0;
					            try {
					                // Polls every 300 ms until a fix arrives or count reaches
					                // 30000, so at most 100 sleeps, about 30 seconds.
					                while (myLocation == null && count < (1000 * 30))
					                { // wait 300ms cycles, max 30s
					                    Thread.sleep(300);
					                    count+=300;
					                }
					            } catch (InterruptedException e) {
					                e.printStackTrace();
					            }
					        } finally {
					            // Posting from finally means the UI update runs after a fix, a
					            // timeout or an interruption alike.
					            mHandler.post(mUpdateResults);
					        }
					    }
					};

					final Runnable mUpdateResults = new Runnable() {
					    public void run() {
					        updateResultsInUi();
					    }
					};

			 		/**
			 		 * Runs on the main thread through mHandler, so afficheDistance may set the
			 		 * text view directly.
			 		 */
			 		private void updateResultsInUi() {
			    	 		afficheDistance();
		 		}
		 		 
	    
	    private void startMap(){
	    	// The map opens only after afficheDistance has computed a non-zero distance, which
	    	// needs both a user fix and a pharmacy position.
	    	if (dist != 0){
	    		 Intent myintent =  new Intent(Pharmaciens_Details.this,Map.class);
	    		 // The extras passed on use the same keys this screen reads, with the coordinates
	    		 // still as strings.
	    		 myintent.putExtra("name",name );
	   	      	 myintent.putExtra("speciality_name", speciality_name);
	   	      	 myintent.putExtra("state_name", state_name);
	  	      	 myintent.putExtra("city_name", city_name);
	   	      	 myintent.putExtra("latitude", latitude);
	   	      	 myintent.putExtra("longitude", longitude);
	   		     myintent.putExtra("cityid", city_id);
	   		     myintent.putExtra("specialityid", speciality_id);
	   		     myintent.putExtra("address", address);
	   	      	 myintent.putExtra("tel", tel);
	   	      	 startActivity(myintent);
    	
	    	}
	    	}
	    
	    public void onDispatchClick(int id) {
			switch(id){
		       // The action bar's home button closes this screen and the share button opens a
		       // chooser; other ids are ignored.
		       case R.id.ab_home:
		    	   finish();
		    	   break;
		       case R.id.ab_share:
		    	   share();
		    	   break;
			   default:
				   break;
			   
			}
		
		}  
		
		    
		    
		private void performDial(String numberString){
			 // Uses ACTION_CALL, which places the call directly rather than only opening the
			 // dialer; an empty number does nothing.
			 if(!numberString.equals("")){
		         Uri number = Uri.parse("tel:" + numberString);
		         Intent dial = new Intent(Intent.ACTION_CALL, number);
		         startActivity(dial);
			 }
		}
	    
		 public void send_mail(){
	        	// Reads the address from the text view rather than the email field; an empty view
	        	// means nothing is sent.
	        	if(!tv_email_valeur.getText().toString().equals("")){
	               
	        	   Intent sendMailIntent = new Intent(android.content.Intent.ACTION_SEND);
	                sendMailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {tv_email_valeur.getText().toString()});
	                   sendMailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Demande contact");
	            	sendMailIntent.setType("text/plain");
	            	startActivity(Intent.createChooser(sendMailIntent, "Envoyer le mail"));
	            	}
	        	}
	        

	 public void share(){
         // Shares plain text through a chooser, with the name and the speciality name separated by
         // a blank line.
         Intent sendMailIntent = new Intent(android.content.Intent.ACTION_SEND);
         sendMailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                 "Sujet du mail");         
         sendMailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
		    		"Name: " + name+ "\n\n" + speciality_name);
    	sendMailIntent.setType("text/plain");
    	startActivity(Intent.createChooser(sendMailIntent, "Partager cette pharmacy"));
     }
	 
	 /**
	  * Builds the stored row from the fields onCreate read from the intent.
	  */
	 public void insertionData_Reference(){
			try{
				mDB.openDB();
				// The inner catch logs a failed insert so closeDB still runs; the outer catch
				// covers a failure to open or close.
				try{
				
					mDB.createReferenceEntry(
						new ReferenceModel(id_reference,city_id ,speciality_id ,name ,address ,tel ,fax,
						latitude , longitude , email));
					}
				catch(Exception e1){
				 Log.w("Erreur Insertion Reference ", " " );
				  }
				 mDB.closeDB();
			  }catch(Exception e){
			Log.w("--------catch--------", " insertionData_Reference " );
			   }
		}
}
