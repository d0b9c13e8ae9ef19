/*
 * Keeps the user's current state, speciality and occupation choices, holds the loaded state and
 * city lists, and checks whether a URL answers. The choice fields are static, so every handle on
 * the Application sees the same values, while the two lists belong to the instance. Several URL
 * constants end in a filter key such as state_id: or occupation_id:, so callers append an id.
 */
package mobi.galteza.dotmedical;

import android.app.Application;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.StateModel;

public class DotMedical extends Application {
	
	public static final String BASE_URL = "http://exchange.example";
	public static final String DOT_GALTEZA_URL = "http://portal.example/";

	public static final String URL_STATES = "http://directory.example/states/xml/fields:id,cnam,name/";
	public static final String URL_STATES_COUNT = "http://directory.example/states/xml/find_mode:count";
	
    public static final String URL_SPECIALITY = "http://directory.example/specialities/xml/fields:id,cnam,occupation_id,name/occupation_id:";  
    public static final String URL_CITY = "http://directory.example/cities/xml/fields:id,cnam,state_id,name/state_id:";
    public static final String URL_REFERENCE_STATES = "http://directory.example/references/xml/1/fields:id,city_id,speciality_id,name,address,tel,fax,latitude,longitude,email,City.state_id/order_by:name/City.state_id:";
    /**
     * Same request as URL_REFERENCE_STATES with an extra latitude:<>0 filter, so only references
     * with a position are asked for.
     */
    public static final String URL_REFERENCE_STATES_MAP = "http://directory.example/references/xml/1/fields:id,city_id,speciality_id,name,address,tel,fax,latitude,longitude,email,City.state_id/latitude:<>0/order_by:name/City.state_id:";
    
    public static final String DOT_ADDS_BANNER = "http://banners.example/www/delivery/requestad.php?accountid=1&password=YOUR_PASSWORD&transactionid=14:00:00:14333&messagetype=picturead&language=en&mode=json";
    
    /**
     * Static, so a value set through any instance is read back by all of them; the values last
     * only as long as the process.
     */
    private static String state_id;
    private static String state_name;
    private static String speciality_id;
    private static String speciality_name;
    private static String occupation_id;
    
    public static final String[] DEFAULT_RESOURCE_LIST_TITLE = {
        "MEDECINS",
        "PHARMACIES",
        "DENTISTES",
        "LABORATOIRES",
        "RADIOLOGUES",
        "KINESITHERAPEUTES"};
    
    /**
     * The getters hand back this same ArrayList object, so changes made by a caller are seen by
     * every other reader.
     */
    private ArrayList<StateModel> List_StateModel;
    private ArrayList<CityModel> List_CityModel;

    public void setState_id(String state_id1) {
    	state_id = state_id1;
    }

    public String getState_id() {
    	return state_id;
    }
    
    public void setState_name(String state_name1) {
    	state_name = state_name1;
    }
    
    public String getState_name() {
    	return state_name;
    }
    
    

    public void setSpeciality_id(String speciality_id1) {
    	speciality_id = speciality_id1;
    }

    public String getSpeciality_id() {
    	return speciality_id;
    }
    
    public void setSpeciality_name(String speciality_name1) {
    	speciality_name = speciality_name1;
    }
    
    public String getSpeciality_name() {
    	return speciality_name;
    }
    

    public void setOccupation_id(String occupation_id1) {
    	occupation_id = occupation_id1;
    }
    
    public String getOccupation_id() {
    	return occupation_id;
    }
    
    public void set_List_StateModel(ArrayList<StateModel> List_StateModel1) {
    	List_StateModel = List_StateModel1;
    }
    
    public ArrayList<StateModel> get_List_StateModel() {
    	return List_StateModel;
    }
    
    public void set_List_CityModel(ArrayList<CityModel> List_CityModel1) {
    	List_CityModel = List_CityModel1;
    }
    
    public ArrayList<CityModel> get_List_CityModel() {
    	return List_CityModel;
    }

    // Returns true when the given URL answers with HTTP 200
    public boolean testconnexion(String urlwebsite){

    	// Starts false, so any IOException, a timeout included, also yields false.
    	boolean test = false;
		HttpURLConnection urlc;
		try {	
				URL url = new URL(urlwebsite);
				urlc = (HttpURLConnection) url.openConnection();
				// Asks the server to close the connection after its reply instead of keeping it
				// alive.
				urlc.setRequestProperty("Connection", "close");
				// Allows 5 s to connect and 2 s for each read, so the call can block for seconds.
				// On Android's main thread it throws NetworkOnMainThreadException, which is not
				// caught here.
				urlc.setConnectTimeout(5000);
				urlc.setReadTimeout(2000);
				urlc.connect();
			       // Any other final status, such as 204 or 404, leaves the result false.
			       if ((urlc.getResponseCode() == 200)) {
						test = true;
			       }
			       // Skipped when connect or getResponseCode throws, because control jumps
			       // straight to a catch.
			       urlc.disconnect();
				
			
        } catch (MalformedURLException e1) {
        		e1.printStackTrace();
				test = false;
        } catch(IOException e) {
        		e.printStackTrace();
        }
	return test;
}

}
