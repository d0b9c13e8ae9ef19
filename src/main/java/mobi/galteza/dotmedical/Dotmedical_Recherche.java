/*
 * Lets the user browse health professionals of one occupation by picking a speciality and a state,
 * or search them by a typed word, and shows the results in a list whose rows open call, map and
 * detail actions. Data comes from XML feeds when a connectivity probe succeeds and from the local
 * database otherwise; parsed specialities and cities are then written back to the database for the
 * same occupation or state. Worker threads parse the feeds and post mUpdateResults to a
 * main-thread handler, and static flags tell updateResultsInUi which outcome to show. At startup
 * the speciality dialog comes first when there are several specialities, then the state dialog,
 * whose choice loads references and rebinds the search button. Result and suggestion contents live
 * in shared fields that the fetch and parse methods fill in place.
 */
package mobi.galteza.dotmedical;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotmedical.actionbar.ActionBar_Dotmedical_Recherche;
import mobi.galteza.dotmedical.adapters.CustomItemAdapter_Reference;
import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.models.StateModel;
import mobi.galteza.dotmedical.parser.AndroidSaxFeedParser;
import mobi.galteza.dotmedical.parser.BaseFeedParser;
import mobi.galteza.dotmedical.quickaction.ActionItem;
import mobi.galteza.dotmedical.quickaction.QuickAction;

/**
 * Acts both as the click listener for the state and speciality buttons and as the action bar's
 * dispatch listener, so both kinds of click arrive in this instance.
 */
public class Dotmedical_Recherche extends Activity implements View.OnClickListener,
		ActionBar_Dotmedical_Recherche.OnDispatchClickListener {
	public ListView rssListView;
	Button btn_state, btn_spec;
	Button btn_find;
	/**
	 * One shared progress dialog: each worker that shows it dismisses it at the end, whether its
	 * parse succeeded or threw.
	 */
	ProgressDialog dialogProgress;
	boolean exist = false;
	/**
	 * Row last tapped in the result list; every quick action reads it, so the item click must set
	 * it before any action runs.
	 */
	public static ReferenceModel selectedRssItem;
	public DBhelper mDB;
	/**
	 * Holds the current occupation, speciality and state from which feed URLs and queries are
	 * built; it is recreated in each onCreate and, being static, is also read from the worker
	 * threads.
	 */
	private static DotMedical dotmedical;

	public ActionBar_Dotmedical_Recherche mActionBar;
	public static ReferenceModel currentRssItem_reference;
	/**
	 * Result list shared by the fetch and parse methods: the fetch methods append to it and return
	 * it, so callers replace it with a fresh list first, or old rows would be mixed in.
	 */
	public static ArrayList<ReferenceModel> rssItems_reference;

	BaseFeedParser parser_reference, parser_city, parser_speciality;
	
	
	private String city_id, state_id;
	private static ArrayList<String> List_state_name = new ArrayList<String>();	
	private static boolean state_test;
	
	public static SpecialityModel currentRssItem_speciality;
	public static ArrayList<SpecialityModel> rssItems_speciality;
	private static String speciality_id, speciality_name;
	/**
	 * Static flags read by updateResultsInUi; each one that is true runs its own branch there, so
	 * a poster that wants one outcome clears the others.
	 */
	public static boolean test_updated_speciality = false, test_updated = false;
	
	public static boolean test_update_error = false,test_update_error_reference = false;
	public static boolean test_update_encours = false;
	/**
	 * Flat suggestion list for the search box, three strings per reference (name, address, tel);
	 * the adapters wrap this same list object, so clearing or refilling it changes what they
	 * offer.
	 */
	public  ArrayList<String> List_reference_name_address_tel = new ArrayList<String> ();
	/**
	 * Count of parsed or cached specialities; two or more enables the speciality dialog, and fewer
	 * sends the user straight to the state dialog.
	 */
	private static int speciality_nbr;
	private ArrayAdapter<String> adapter_speciality,adapter_name_address_tel,adapter_selonName,adapter_statesName;
	public boolean test_city,test_reference, test_speciality;	
	public static CityModel currentRssItem_city;
	public static ArrayList<CityModel> rssItems_city;
	public static StateModel currentRssItem_state;
	public static ArrayList<StateModel> rssItems_state;
	/**
	 * Parallel lists: the name at index i belongs to the id at index i, and the speciality dialog
	 * uses the tapped row index to read both.
	 */
	public  ArrayList<String> List_speciality_name = new ArrayList<String>();
	public  ArrayList<String> List_speciality_id = new ArrayList<String>();	
	/**
	 * Target of the connectivity probe in testconnexion; only a 200 reply counts as online.
	 */
	public String Url_test="http://www.google.fr";
	/**
	 * Both start as a single space and are sent as extras to the map and details screens.
	 */
	private String  state_name = " ", city_name = " ";
	
	private Dialog DIALOG_State;
	/**
	 * Ids passed to showDialog; onCreateDialog builds the matching list dialog and onPrepareDialog
	 * runs before each time it is shown.
	 */
	static final int ID_DIALOG_SPECIALITY = 0;
	static final int ID_DIALOG_State = 1;

	CustomItemAdapter_Reference customItemAdapter_reference;
	
	LinearLayout Search_Bar;
	/**
	 * Each is set from get(0) of a lookup result, so an empty result raises and takes the catch
	 * path.
	 */
	String TestBD_city,TestBD, TestBD_reference;

	
	AutoCompleteTextView autoComplete_view;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_dotmedical_recherche);
		rssListView = (ListView) findViewById(R.id.rssListView);
		Search_Bar =(LinearLayout)findViewById(R.id.LinearLayout_find_reference);		
		Search_Bar.setVisibility(View.VISIBLE);
		btn_find = (Button)findViewById(R.id.b_find);		
		mDB = new DBhelper(this);
		dotmedical = new DotMedical();
		mActionBar = (ActionBar_Dotmedical_Recherche) findViewById(R.id.actionbar);
		mActionBar.setOnDispatchClickListener(this);

		// The occupation id picks the title, e.g. "4" gives PHARMACIES; an id outside "1" to "6"
		// keeps the layout's title.
		if (dotmedical.getOccupation_id().equals("2")) {
			mActionBar.setTitle("MEDECINS");
		} else if (dotmedical.getOccupation_id().equals("4")) {
			mActionBar.setTitle("PHARMACIES");
		} else if (dotmedical.getOccupation_id().equals("3")) {
			mActionBar.setTitle("DENTISTES");
		} else if (dotmedical.getOccupation_id().equals("1")) {
			mActionBar.setTitle("LABORATOIRES");
		} else if (dotmedical.getOccupation_id().equals("6")) {
			mActionBar.setTitle("RADIOLOGUES");
		} else if (dotmedical.getOccupation_id().equals("5")) {
			mActionBar.setTitle("KINESITHERAPEUTES");
		}
		try {
			List_reference_name_address_tel.clear();
		} catch (Exception e) {
		}
		// Fills the suggestion list from cached references of this occupation before the adapter
		// below wraps it; a database error here is not caught in onCreate.
		pull_List_reference_name_adress_tel(dotmedical.getOccupation_id());
		btn_state = (Button) findViewById(R.id.btn_ville);
		btn_state.setOnClickListener(this);
		btn_spec = (Button) findViewById(R.id.btn_spec);
		btn_spec.setOnClickListener(this);
		// These flags are static, so startup resets them or they would keep values from an earlier
		// instance of this screen.
		state_test = false;		
		test_updated_speciality = false;
		rssListView.setVisibility(View.GONE);
		
		Toast.makeText(Dotmedical_Recherche.this, "Recherche par Name", Toast.LENGTH_SHORT).show();
		autoComplete_view = (AutoCompleteTextView)findViewById(R.id.text_auto);
		// The adapter wraps List_reference_name_address_tel itself, so the cached suggestions
		// appear as the user types.
		ArrayAdapter<String> adapter_name= new ArrayAdapter<String>(this,R.layout.list_item,List_reference_name_address_tel);
		autoComplete_view.setAdapter(adapter_name);
		btn_find.setOnClickListener(new View.OnClickListener() {//Affichage selon un mot
			@Override
			public void onClick(View arg0) {
				String mot = autoComplete_view.getText().toString();
				Toast.makeText(Dotmedical_Recherche.this, mot, Toast.LENGTH_LONG).show();
				// A fresh scratch item and list are needed because the fetch call appends to
				// rssItems_reference; only a non-empty result replaces what the list view shows.
				currentRssItem_reference = new ReferenceModel();
				rssItems_reference = new ArrayList<ReferenceModel>();
				mDB.openDB();
				rssItems_reference = fetch_List_reference_name_OccupationId (mot,dotmedical.getOccupation_id());								
				if (rssItems_reference.size()!= 0) {					
					affiche(rssItems_reference);
					rssListView.setVisibility(View.VISIBLE);
				}
			}
		});

		try
		{																	
			mDB.openDB();
			currentRssItem_state = new StateModel();
			rssItems_state = new ArrayList<StateModel>();
			rssItems_state= pull_Lists();
			// Reading the first name throws on an empty table; this is logged, and rssItems_state
			// is left as pull_Lists returned it for Lists_States_Name.
			TestBD = rssItems_state.get(0).getName();
			mDB.closeDB();
		} catch(Exception e)
		{
			Log.w("Erreur Pull List States", " ");
		}	
		// The states above are read before the worker below starts, as it closes the shared mDB.
		// When the connectivity test fails, the specialities come from the database instead.
		if (testconnexion(Url_test)) {			
			// The progress dialog covers the screen until the worker below dismisses it, which it
			// does after success and after an exception alike.
			dialogProgress = ProgressDialog.show(Dotmedical_Recherche.this,"", "Chargement en cours...", true);
            dialogProgress.show();
			new Thread() {
				public void run() {
					try {// Parser Speciality		
						currentRssItem_speciality = new SpecialityModel();
						rssItems_speciality = new ArrayList<SpecialityModel>();
						// Example: occupation "2" gives URL_SPECIALITY followed by "2/".
						String url_speciality = DotMedical.URL_SPECIALITY+ dotmedical.getOccupation_id() + "/";
						rssItems_speciality = ParsingXML_Speciality(url_speciality);
						// Only a successful parse replaces the lists and the cache; on failure the
						// cached specialities stay as they were.
						if (test_speciality) {
							speciality_nbr = rssItems_speciality.size();
							pull_List_speciality_name_id_parsing(dotmedical.getOccupation_id());
							test_updated_speciality = true;
							// updateResultsInUi touches views, so the worker hands it to the main
							// thread through the handler instead of calling it directly.
							mHandler_oncreate.post(mUpdateResults);
							// An empty parsed list throws at get(0) here, so the cached
							// specialities are then neither deleted nor rewritten.
							dotmedical.setSpeciality_id(rssItems_speciality.get(0).getId());
							dotmedical.setSpeciality_name(rssItems_speciality.get(0).getName());
							mDB.openDB();
							mDB.Delete_speciality(dotmedical.getOccupation_id());	
							insertionData_Speciality();
							mDB.closeDB();
						}
					} catch (Exception e) {
					}
					dialogProgress.dismiss();
				};
			}.start();		
		}
		else {//Speciality from DB			
			try 
			{				
				// Reads the cached ids and names for this occupation into the parallel lists.
				pull_List_speciality_name_id_db(dotmedical.getOccupation_id());
				// Shows the first cached speciality and makes it the current one, as online. With
				// no cached rows, get(0) throws and the button keeps its layout text.
				speciality_nbr = List_speciality_name.size();
				dotmedical.setSpeciality_id(List_speciality_id.get(0));
				dotmedical.setSpeciality_name(List_speciality_name.get(0));
				btn_spec.setText(List_speciality_name.get(0));
			} catch (Exception e) {
			}
		}
		//Default State
		Lists_States_Name();
		// The button defaults to the first state's name. With no stored state, get(0) throws and
		// the button keeps its layout text.
		try {
			btn_state.setText(List_state_name.get(0));
		} catch (Exception e) {
		}
		// The three quick actions are built once and reused for every list tap; each reads
		// selectedRssItem only when clicked.
		final  ActionItem actionItem1 = new ActionItem();
		actionItem1.setTitle("Tel");
		actionItem1.setIcon(getResources().getDrawable(R.drawable.phone));
		actionItem1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored number is used as given; an empty one makes performDial do nothing.
				performDial(selectedRssItem.getTel());
			}
		});

	    final ActionItem actionItem2 = new ActionItem();	
		actionItem2.setTitle("Map");
		actionItem2.setIcon(getResources().getDrawable(R.drawable.maps_selected));
		actionItem2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				// Latitude "0" is the value for which no map is opened; the item click also leaves
				// this action out for such rows.
				if (!selectedRssItem.getLatitude().equals("0")) {
					Intent intent = new Intent(Dotmedical_Recherche.this, Map.class);
					intent.putExtra("name", selectedRssItem.getName());
					// speciality_name, state_name and city_name come from this screen's choices;
					// the other extras come from the tapped reference.
					intent.putExtra("speciality_name", speciality_name);
					intent.putExtra("state_name", state_name);
					intent.putExtra("city_name", city_name);
					intent.putExtra("latitude", selectedRssItem.getLatitude());
					intent.putExtra("longitude", selectedRssItem.getLongitude());
					intent.putExtra("cityid", selectedRssItem.getCity_id());
					intent.putExtra("specialityid", selectedRssItem.getSpeciality_id());
					intent.putExtra("address", selectedRssItem.getAddress());
					intent.putExtra("tel", selectedRssItem.getTel());
					startActivity(intent);
				}
			}
		});
	
		final ActionItem actionItem3 = new ActionItem();
		actionItem3.setTitle("Plus d'infos");
		actionItem3.setIcon(getResources().getDrawable(R.drawable.info_48));
		actionItem3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A failure to start the details screen is only logged.
				try {
					Intent intent = new Intent(Dotmedical_Recherche.this,Dotmedical_Details.class);
					intent.putExtra("id_reference", selectedRssItem.getId());
					intent.putExtra("speciality_name", speciality_name);
					intent.putExtra("state_name", state_name);
					intent.putExtra("city_name", city_name);
					intent.putExtra("name", selectedRssItem.getName());
					intent.putExtra("latitude", selectedRssItem.getLatitude());
					intent.putExtra("longitude", selectedRssItem.getLongitude());
					intent.putExtra("cityid", selectedRssItem.getCity_id());
					intent.putExtra("specialityid", selectedRssItem.getSpeciality_id());
					intent.putExtra("address", selectedRssItem.getAddress());
					intent.putExtra("tel", selectedRssItem.getTel());
					intent.putExtra("fax", selectedRssItem.getFax());
					intent.putExtra("email", selectedRssItem.getEmail());
					startActivity(intent);
				} catch (Exception e) {
					Log.w("------------catch----------", "startActivity(intent);");
				}
			}
		});	
		
		rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view,int index, long id) {
				// The tap index maps straight into rssItems_reference, which must still be the
				// list last passed to affiche for the row and the item to match.
				selectedRssItem = rssItems_reference.get(index);
	
				// Rows with latitude "0" get only the Tel and info actions; the others also get
				// Map.
				if (!selectedRssItem.getLatitude().equals("0")){
					QuickAction qa = new QuickAction(view);
					qa.addActionItem(actionItem1);
					qa.addActionItem(actionItem2);
					qa.addActionItem(actionItem3);
					qa.show();
				}
				else{
					QuickAction qa = new QuickAction(view);
					qa.addActionItem(actionItem1);
					qa.addActionItem(actionItem3);
					qa.show();
				}
			}
		});
	}

	final Handler mHandler = new Handler();
	
	/**
	 * Created along with the activity on the main thread, so runnables that worker threads post to
	 * it run on the main thread.
	 */
	final Handler mHandler_oncreate = new Handler();

	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	/**
	 * Runs on the main thread and shows whatever outcome the static flags describe; the four
	 * checks are independent, so several can fire in one call.
	 */
	private void updateResultsInUi() {
		if (test_updated_speciality) {
			btn_spec.setText(rssItems_speciality.get(0).getName());
			try {
				// With two or more specialities the user picks one first; otherwise the state
				// dialog opens directly and the first speciality stays selected.
				if (speciality_nbr >= 2)
					showDialog(ID_DIALOG_SPECIALITY);
				else
					showDialog(ID_DIALOG_State);
			} catch (Exception e) {
			}			
		}
		// Shows the references that were just parsed.
		if (test_updated) {
			affiche(rssItems_reference);
			rssListView.setVisibility(View.VISIBLE);
		}
		if (test_update_error) {
			rssListView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "pas de  connexion !!!!!",Toast.LENGTH_SHORT).show();
		}
		// Database fallback for references: rows for city_id and the current speciality; an empty
		// result throws at get(0), which hides the list and shows the no-result toast.
		if (test_update_error_reference){			
			Log.i("test_update_error","%%%%%% updateResultsInUi OK %%%%%%");
			try {
				 mDB.openDB();
				 currentRssItem_reference = new ReferenceModel();
				rssItems_reference = new ArrayList<ReferenceModel>();
				rssItems_reference = fetch_List_reference_id(city_id,dotmedical.getSpeciality_id());
				TestBD_reference = rssItems_reference.get(0).getName();
				mDB.closeDB();
				affiche(rssItems_reference);
				rssListView.setVisibility(View.VISIBLE);				
			} catch (Exception e) {
				rssListView.setVisibility(View.GONE);
				TestBD_reference = " ";
				Toast.makeText(getApplicationContext(), "aucun resultat",Toast.LENGTH_SHORT).show();
			}			
		}		
		}

	/**
	 * The state button always hides stale results and reopens the state dialog; the speciality
	 * button does nothing unless at least two specialities are known.
	 */
	public void onClick(View v) {
		
		if (v == btn_state) {
			try {
			rssListView.setVisibility(View.GONE);
			showDialog(ID_DIALOG_State);
			} catch (Exception e) {		 
				Log.i("--------catch--------", "v==btn_states");			
				} 
		} else if (v == btn_spec) {
			try {
					if (speciality_nbr >= 2) {//si on a +sieurs speciality
						showDialog(ID_DIALOG_SPECIALITY);
					}
				} 
				catch (Exception e) {
			}
		}
	}

	/**
	 * Only the home item is handled; it closes this screen.
	 */
	public void onDispatchClick(int item_id) {
		switch (item_id) {

		case R.id.ab_home:
			finish();
			break;
		}
	}


	/**
	 * Runs the name query for the occupation and appends one copy of the scratch item per row to
	 * rssItems_reference, mapping columns 0 to 9 to id, city id, speciality id, name, address,
	 * tel, fax, latitude, longitude and email. Any failure is logged and the rows read so far are
	 * returned.
	 */
	public ArrayList<ReferenceModel> fetch_List_reference_name_OccupationId(String reference_name, String occupation_id) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_List_reference_name_OccupationId(reference_name,occupation_id);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_reference.setId(cur.getString(0));
					currentRssItem_reference.setCity_id(cur.getString(1));
					currentRssItem_reference.setSpeciality_id(cur.getString(2));
					currentRssItem_reference.setName(cur.getString(3));
					currentRssItem_reference.setAddress(cur.getString(4));
					currentRssItem_reference.setTel(cur.getString(5));
					currentRssItem_reference.setFax(cur.getString(6));
					currentRssItem_reference.setLatitude(cur.getString(7));
					currentRssItem_reference.setLongitude(cur.getString(8));
					currentRssItem_reference.setEmail(cur.getString(9));
					
					// The same scratch object is refilled for every row, so the copy is needed;
					// adding the object itself would put one shared object in the list many times.
					rssItems_reference.add(currentRssItem_reference.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_reference;
	}	
	/**
	 * Same as the name search but matched on address; it also appends to rssItems_reference, so
	 * callers reset that list first.
	 */
	public ArrayList<ReferenceModel> fetch_List_reference_address_OccupationId(String reference_address, String occupation_id) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_List_reference_address_OccupationId(reference_address,occupation_id);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_reference.setId(cur.getString(0));
					currentRssItem_reference.setCity_id(cur.getString(1));
					currentRssItem_reference.setSpeciality_id(cur.getString(2));
					currentRssItem_reference.setName(cur.getString(3));
					currentRssItem_reference.setAddress(cur.getString(4));
					currentRssItem_reference.setTel(cur.getString(5));
					currentRssItem_reference.setFax(cur.getString(6));
					currentRssItem_reference.setLatitude(cur.getString(7));
					currentRssItem_reference.setLongitude(cur.getString(8));
					currentRssItem_reference.setEmail(cur.getString(9));
					
					rssItems_reference.add(currentRssItem_reference.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_reference;
	}
	/**
	 * Same row mapping and appending, matched on the telephone number.
	 */
	public ArrayList<ReferenceModel> fetch_List_reference_tel_OccupationId(String reference_tel, String occupation_id) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_List_reference_tel_OccupationId(reference_tel,occupation_id);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_reference.setId(cur.getString(0));
					currentRssItem_reference.setCity_id(cur.getString(1));
					currentRssItem_reference.setSpeciality_id(cur.getString(2));
					currentRssItem_reference.setName(cur.getString(3));
					currentRssItem_reference.setAddress(cur.getString(4));
					currentRssItem_reference.setTel(cur.getString(5));
					currentRssItem_reference.setFax(cur.getString(6));
					currentRssItem_reference.setLatitude(cur.getString(7));
					currentRssItem_reference.setLongitude(cur.getString(8));
					currentRssItem_reference.setEmail(cur.getString(9));
					
					rssItems_reference.add(currentRssItem_reference.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_reference;
	}
	/**
	 * Binds a new adapter over the given list on each call; if that fails, the screen shows an
	 * error, sets RESULT_OK and closes.
	 */
	public void affiche(ArrayList<ReferenceModel> rssItems){
			try {					
				customItemAdapter_reference = new CustomItemAdapter_Reference(
						Dotmedical_Recherche.this,
						R.layout.class_pharmaciens_list_item, rssItems);
						rssListView.setAdapter(customItemAdapter_reference);
						customItemAdapter_reference.notifyDataSetChanged();
			} catch (Exception e) {
					System.out.println("Custom Adapter Erreur" + e);
					Toast.makeText(getApplicationContext(),"Erreur Custom Adapter ", Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
			}			
		}
	/**
	 * Starts a call through a tel: URI, e.g. "12345" becomes tel:12345; ACTION_CALL places the
	 * call without the dialer step, and an empty string starts nothing.
	 */
	private void performDial(String numberString) {
		if (!numberString.equals("")) {
			Uri number = Uri.parse("tel:" + numberString);
			Intent dial = new Intent(Intent.ACTION_CALL, number);
			startActivity(dial);
		}
	}
	
	/**
	 * Reads the speciality rows for the id, columns 0 to 3 as id, occupation id, cnam and name,
	 * and appends them like the reference fetches do.
	 */
	public ArrayList<SpecialityModel> fetch_Speciality_id(String id) {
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
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_speciality;
	}
	/**
	 * This query's rows hold the speciality fields in columns 3 to 6, not 0 to 3.
	 */
	public ArrayList<SpecialityModel> fetch_Speciality_name(String id) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_Speciality_name(id);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_speciality.setId(cur.getString(3));
					currentRssItem_speciality.setOccupation_id(cur.getString(4));
					currentRssItem_speciality.setCnam(cur.getString(5));
					currentRssItem_speciality.setName(cur.getString(6));
					rssItems_speciality.add(currentRssItem_speciality.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_speciality;
	}
	/**
	 * Rebuilds the suggestion list from the cached references of the occupation; there is no catch
	 * here, so a database error reaches the caller.
	 */
	private void pull_List_reference_name_adress_tel(String occupation_id){
		 List_reference_name_address_tel.clear();
		 mDB.openDB();
		 Cursor cur = mDB.fetch_Reference_By_OccupationId(occupation_id);
		 startManagingCursor(cur);
		 if (cur.moveToFirst()) {
			 do {		 			
				// Each database row adds three suggestions: name, address and tel (columns 3, 4
				// and 5), mixed into one flat list.
				List_reference_name_address_tel.add(cur.getString(3));
				List_reference_name_address_tel.add(cur.getString(4));
				List_reference_name_address_tel.add(cur.getString(5));
			 }while (cur.moveToNext());
			 
		 }
		 cur.close();
		 mDB.closeDB();
	 }

	/**
	 * Rebuilds the suggestion triples from the parsed references; an empty rssItems_reference
	 * leaves the list empty.
	 */
	private void pull_List_reference_name_adress_tel_from_Parsing(String occupation_id){
		List_reference_name_address_tel.clear();
		 for (int i = 0; i < rssItems_reference.size(); i++) {		
				List_reference_name_address_tel.add(rssItems_reference.get(i).getName());
				List_reference_name_address_tel.add(rssItems_reference.get(i).getAddress());
				List_reference_name_address_tel.add(rssItems_reference.get(i).getTel());
		 }
	 }

	/**
	 * Same as the overload above: name, address and tel of each parsed reference, in list order.
	 */
	private void pull_List_reference_name_adress_tel_from_Parsing(){
		List_reference_name_address_tel.clear();
		 for (int i = 0; i < rssItems_reference.size(); i++) {				
				List_reference_name_address_tel.add(rssItems_reference.get(i).getName());
				List_reference_name_address_tel.add(rssItems_reference.get(i).getAddress());
				List_reference_name_address_tel.add(rssItems_reference.get(i).getTel());
		 }
	 }
	/**
	 * Reads the cities for the id into rssItems_city, columns 0 to 3 giving id, state id, cnam and
	 * name.
	 */
	public ArrayList<CityModel> fetch_Lists_city_name(String id_city) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_List_city_name(id_city);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_city.setId(cur.getString(0));
					currentRssItem_city.setState_id(cur.getString(1));
					currentRssItem_city.setCnam(cur.getString(2));
					currentRssItem_city.setName(cur.getString(3));
					rssItems_city.add(currentRssItem_city.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_city;
	}
	/**
	 * Reads the states for the id into rssItems_state, columns 0 to 2 giving id, cnam and name.
	 */
	public ArrayList<StateModel> fetch_Lists_state_name(String id_state) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_State_Existe_tabState(id_state);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_state.setId(cur.getString(0));
					currentRssItem_state.setCnam(cur.getString(1));
					currentRssItem_state.setName(cur.getString(2));
					rssItems_state.add(currentRssItem_state.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_state;
	}

	/**
	 * The managed-dialog API calls this once per id and reuses the dialog afterwards, so the
	 * adapters created here stay bound to the list objects that existed on that first call.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DIALOG_State = null;
		adapter_statesName = new ArrayAdapter<String>(this, R.layout.list_categorie, List_state_name);
		adapter_name_address_tel = new ArrayAdapter<String>(this, R.layout.list_item, List_reference_name_address_tel);
		adapter_speciality = new ArrayAdapter<String>(this, R.layout.list_categorie, List_speciality_name);
		AlertDialog dialog;
		switch (id) {

		case ID_DIALOG_SPECIALITY:
			dialog = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.selectSpec))
			.setAdapter(adapter_speciality,new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					// BUTTON_POSITIVE (-1) is not a valid row index, so that value is ignored.
					if (which != AlertDialog.BUTTON_POSITIVE) {
						btn_state.setVisibility(View.VISIBLE);
						// The row index selects the name here and the id below from the parallel
						// lists.
						speciality_name = List_speciality_name.get(which);
						btn_spec.setText(speciality_name);
						rssListView.setVisibility(View.GONE);
						Log.i("speciality_name selected: " + speciality_name,"OK");
					
						try {
							 mDB.openDB();
							currentRssItem_speciality = new SpecialityModel();
							rssItems_speciality = new ArrayList<SpecialityModel>();
							speciality_id = List_speciality_id.get(which);
							Log.i("speciality_id selected: " + speciality_id,"OK");
							// Only the id goes to dotmedical; the state dialog reads it back when
							// it builds the reference URL.
							dotmedical.setSpeciality_id(speciality_id);
							mDB.closeDB();
							// Opening the state dialog next means a speciality choice is always
							// followed by a state choice.
							showDialog(ID_DIALOG_State);
						} catch (Exception e) {
							Log.w("Erreur Pull List Speciality"," ");
						}
					}
				}
			}).create();
			break;
			
			
		case ID_DIALOG_State:
			dialog = new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.selectGover))
			.setAdapter(adapter_statesName, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int which) {
					if (which != AlertDialog.BUTTON_POSITIVE) {
						// state_name keeps the trailing space that Lists_States_Name added.
						state_name = List_state_name.get(which);
						btn_state.setText(state_name);					
						state_test = true;			
						// The state id is the row position plus one, e.g. the third row (which =
						// 2) gives "3".
						state_id = (which + 1) + "";	
						dotmedical.setState_id(state_id);
						dotmedical.setState_name(state_name);
						// Read at this point so the background URL and the rebound search button
						// both use the speciality that is current at this click.
						speciality_id = dotmedical.getSpeciality_id();
						try {
							mDB.openDB();
							currentRssItem_city = new CityModel();
							rssItems_city = new ArrayList<CityModel>();
							// Cached cities of the state; an empty result throws at get(0) and
							// sets TestBD_city to a space.
							rssItems_city = fetch_Lists_city_id(state_id);
							TestBD_city =  rssItems_city.get(0).getName();
							btn_state.setVisibility(View.VISIBLE);
							mDB.closeDB();
						} catch(Exception e) {
							TestBD_city = " ";
							}
						// Online, two workers run at the same time: one parses references for
						// display and suggestions, the other refreshes the cached cities of this
						// state. Only the first dismisses the progress dialog.
						if (testconnexion(Url_test)){
							dialogProgress = ProgressDialog.show(Dotmedical_Recherche.this,"", "Chargement en cours...", true);
				            dialogProgress.show();
				            btn_state.setVisibility(View.VISIBLE);
							Log.i("speciality_id from Sate: " + speciality_id,"OK");
							new Thread() {//parsing Url_Reference
								public void run() {
									try {
										currentRssItem_reference = new ReferenceModel();
										rssItems_reference = new ArrayList<ReferenceModel>();
										// Example: state "3" and speciality "12" give
										// URL_REFERENCE_STATES followed by "3/speciality_id:12/".
										String url_reference = DotMedical.URL_REFERENCE_STATES + state_id
												+"/speciality_id:" + speciality_id + "/";
										rssItems_reference = ParsingXML_Reference(url_reference);
										pull_List_reference_name_adress_tel_from_Parsing();
										// The references found are listed, as in the list screen.
										if (test_reference && rssItems_reference.size() != 0) {
											// Clearing the other flags makes updateResultsInUi run
											// only its list branch.
											test_update_error = test_update_error_reference = test_update_encours = test_updated_speciality = false;
											test_updated = true;
											mHandler_oncreate.post(mUpdateResults);
										}
									} catch (Exception e) {
										Log.w("---------catch--------", "Parsing Reference");
									}
									dialogProgress.dismiss();
								};
							}.start();
							
							new Thread() {//parsing Url_City
								public void run() {
									try {
										currentRssItem_city = new CityModel();
										rssItems_city = new ArrayList<CityModel>();
										String url_city = DotMedical.URL_CITY+state_id + "/";
										rssItems_city = ParsingXML_City(url_city);
										// Cities reach the database only after a successful parse;
										// Delete_city runs for this state before the parsed cities
										// are inserted.
										if (test_city) {
											try {
												mDB.openDB();
												mDB.Delete_city(state_id);												
												insertionData_City();
												mDB.closeDB();
											} catch (Exception e) {
												Log.w("----------catch()-----------","ERRORRRRR Delete_insert city");
											}
										}
									} catch(Exception e) {
										Log.w("---------catch--------", "insertionData_City");
									}

								};
							}.start();
						}
						else{
							// Offline, only the error flag stays set, so updateResultsInUi hides
							// the list and shows the no-connection toast.
							test_update_error_reference = false;
							test_update_encours = false;
							test_updated = false;
							test_updated_speciality = false;
							test_update_error = true;
							mHandler_oncreate.post(mUpdateResults);
						}
						
						// The search box now uses the adapter over the suggestion list, which the
						// reference worker refills.
						adapter_name_address_tel.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
						autoComplete_view.setAdapter(adapter_name_address_tel);
						// The search button is rebound on each state choice so that its query uses
						// this state and speciality; it replaces the listener set in onCreate.
						btn_find.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								String mot = autoComplete_view.getText().toString();
								if (testconnexion(Url_test)){//Parsing
									currentRssItem_reference = new ReferenceModel();
									rssItems_reference = new ArrayList<ReferenceModel>();
									String url_reference = DotMedical.URL_REFERENCE_STATES + state_id
											+"/speciality_id:" + speciality_id + "/name|address|tel:*.*"+Uri.encode(mot);
									rssItems_reference = ParsingXML_Reference(url_reference);	
									// Only a non-empty result replaces the shown list; an empty
									// one keeps the previous rows.
									if (rssItems_reference.size()!= 0) {					
										affiche(rssItems_reference);
										rssListView.setVisibility(View.VISIBLE);
									}
								}								
								else
								{//DB
									// The offline search ignores the chosen state and speciality
									// and matches names within the occupation.
									currentRssItem_reference = new ReferenceModel();
									rssItems_reference = new ArrayList<ReferenceModel>();
									mDB.openDB();
									rssItems_reference = fetch_List_reference_name_OccupationId (mot,dotmedical.getOccupation_id());								
									if (rssItems_reference.size()!= 0) {					
										affiche(rssItems_reference);
										rssListView.setVisibility(View.VISIBLE);
									}
								}
								}
							});
					}
				}
			}).create();
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Builds display names from rssItems_state, each with a trailing space, e.g. "X" becomes "X ";
	 * a fresh list object replaces the old one, and a null rssItems_state is logged and leaves it
	 * empty.
	 */
	private void Lists_States_Name() {
		try {
			 List_state_name = new ArrayList<String>();
			 List_state_name.clear();
			for (int i = 0; i < rssItems_state.size(); i++) {
				List_state_name.add(rssItems_state.get(i).getName() + " ");
			}
		} catch (Exception e) {
			 Log.w("---------catch--------", "Lists_States_Name");
		}
	}

	/**
	 * Reads all cached states, columns 0 to 2 as id, cnam and name, appending copies of the
	 * scratch state to rssItems_state.
	 */
	public ArrayList<StateModel> pull_Lists() {
		try {
			  mDB.openDB();
			Cursor cur = mDB.recupererAtributTabState();
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_state.setId(cur.getString(0));
					currentRssItem_state.setCnam(cur.getString(1));
					currentRssItem_state.setName(cur.getString(2));
					rssItems_state.add(currentRssItem_state.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_state;
	}
	/**
	 * Runs before each showing of a managed dialog; for both ids the suggestions are emptied and a
	 * new adapter is set, so the search box offers nothing old until the next reference parse
	 * refills the list.
	 */
	@Override
	   protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id)
		{
		case ID_DIALOG_SPECIALITY: 
			{			
				Log.i("onPrepareDialog","----99999999999999999999999999   ID_DIALOG_SPECIALITY--------------------------");
				List_reference_name_address_tel.clear();
	       		adapter_name_address_tel = new ArrayAdapter<String>(this, R.layout.list_item, List_reference_name_address_tel);
				autoComplete_view.setAdapter(adapter_name_address_tel);
				break;
			}
		case ID_DIALOG_State: 
			{				
				Log.i("onPrepareDialog","----99999999999999999999999999   ID_DIALOG_State--------------------------");				
				List_reference_name_address_tel.clear();
	        	adapter_name_address_tel = new ArrayAdapter<String>(this, R.layout.list_item, List_reference_name_address_tel);
				autoComplete_view.setAdapter(adapter_name_address_tel);
				break;
			}
		default:
	            super.onPrepareDialog(id, dialog, args);
	            break;
		    }		
		}	
	/**
	 * Reads the cities of a state with the same column mapping as fetch_Lists_city_name, appending
	 * them to rssItems_city.
	 */
	public ArrayList<CityModel> fetch_Lists_city_id(String id_state) {
		try {
			  mDB.openDB();
			Cursor cur = mDB.fetch_List_city_id(id_state);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_city.setId(cur.getString(0));
					currentRssItem_city.setState_id(cur.getString(1));
					currentRssItem_city.setCnam(cur.getString(2));
					currentRssItem_city.setName(cur.getString(3));
					rssItems_city.add(currentRssItem_city.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_city;
	}

	/**
	 * Probes the URL with one HTTP request and returns true only on status 200; any other code or
	 * any IOException gives false. It blocks the calling thread for up to about 5 s to connect
	 * plus 2 s for the read.
	 */
	public boolean testconnexion(String urlwebsite) {
		boolean test1 = false;
		try {
			URL url = new URL(urlwebsite);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("Connection", "close"); // to avoid keep
															// alive

			urlc.setConnectTimeout(5000); // 5 secondes
			urlc.setReadTimeout(2000); // 2 secondes

			urlc.connect();
			if (urlc.getResponseCode() == 200) // 200 = "OK" code (http connection is fine).
			{
				test1 = true;
			}
			urlc.disconnect();

		} catch (MalformedURLException e1) {
			test1 = false;
			e1.printStackTrace();
		} catch (IOException e) {
				
			e.printStackTrace();
		}
		return test1;
	}
	/**
	 * Builds a SAX parser for the URL and parses references into rssItems_reference, with
	 * test_reference recording whether the parse succeeded. On failure the field keeps its earlier
	 * content, which callers set to an empty list beforehand.
	 */
	public ArrayList<ReferenceModel> ParsingXML_Reference (String feedUrlss)
	{
		try{
			parser_reference = new AndroidSaxFeedParser(feedUrlss);
		
		}
		catch (Exception e)
		{
			System.out.println("FeedUrl Reference Erreur"+ e);
		}
		try {
				rssItems_reference = (ArrayList<ReferenceModel>) parser_reference.parse_ReferenceModel();
				test_reference=true;	
		} catch (Exception e) {
			test_reference=false;				
			System.out.println("Parser Reference Erreur = "+e);
		}
		return rssItems_reference;
	}
	/**
	 * Reads the references for a city and a speciality, with the same column mapping as the name
	 * search, appending them to rssItems_reference.
	 */
	public ArrayList<ReferenceModel> fetch_List_reference_id(String id_city, String speciality_id) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_List_reference_id(id_city,speciality_id);
			startManagingCursor(cur);
			if (cur.moveToFirst()) {
				do {
					currentRssItem_reference.setId(cur.getString(0));
					currentRssItem_reference.setCity_id(cur.getString(1));
					currentRssItem_reference.setSpeciality_id(cur.getString(2));
					currentRssItem_reference.setName(cur.getString(3));
					currentRssItem_reference.setAddress(cur.getString(4));
					currentRssItem_reference.setTel(cur.getString(5));
					currentRssItem_reference.setFax(cur.getString(6));
					currentRssItem_reference.setLatitude(cur.getString(7));
					currentRssItem_reference.setLongitude(cur.getString(8));
					currentRssItem_reference.setEmail(cur.getString(9));
					rssItems_reference.add(currentRssItem_reference.copy());
				} while (cur.moveToNext());
			}
			cur.close();
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("---------catch--------", "pull_Lists");
		}
		return rssItems_reference;
	}
	/**
	 * Same pattern as ParsingXML_Reference for cities, with test_city as the success flag.
	 */
	public ArrayList<CityModel> ParsingXML_City(String feedUrlss)
	{
		try{
				parser_city = new AndroidSaxFeedParser(feedUrlss);
		}
		catch (Exception e)
		{
			System.out.println("FeedUrl City Erreur"+ e);
		}		
		try {
				rssItems_city = (ArrayList<CityModel>) parser_city.parse_CityModel();
				test_city = true;
		} catch (Exception e) {
			test_city = false;			
			System.out.println("Parser City Erreur = "+e);
		}
		return rssItems_city;
	}
	/**
	 * Writes each parsed city as a new CityModel; a failed insert is logged and the loop moves on
	 * to the next city.
	 */
	public void insertionData_City() {
		try {
			mDB.openDB();
			for (int i = 0; i < rssItems_city.size(); i++) {
				try {
					mDB.createCityEntry(new CityModel(
							rssItems_city.get(i).getId(),
							rssItems_city.get(i).getState_id(),
							rssItems_city.get(i).getCnam(),
							rssItems_city.get(i).getName()));
				} catch (Exception e) {
					Log.w("Erreur Insertion City ", " ");
				}
			}
			mDB.closeDB();
		} catch (Exception e) {
			Log.w("--------catch--------", " insertionData_City ");
		}
	}
	/**
	 * Fills the parallel id and name lists from the cached specialities, column 0 for the id and 3
	 * for the name; there is no catch here, so errors reach the caller.
	 */
	private void pull_List_speciality_name_id_db(String occupation){
		 List_speciality_name.clear();	 
		 List_speciality_id.clear();
		 mDB.openDB();
		 Cursor cur = mDB.fetch_Speciality_occupation(occupation);
		 startManagingCursor(cur);
		 if (cur.moveToFirst()) {
			 do {	
				 List_speciality_id.add(cur.getString(0));
				 List_speciality_name.add(cur.getString(3));
			 }while (cur.moveToNext());
			 
		 }
		 cur.close();
		 mDB.closeDB();
	 }
	/**
	 * Builds the same parallel lists from the parsed specialities in feed order, so index 0 is the
	 * speciality set as the default.
	 */
	private void pull_List_speciality_name_id_parsing(String occupation){
		 List_speciality_name.clear();	 
		 List_speciality_id.clear();
		 for (int i = 0; i < rssItems_speciality.size(); i++){
			 List_speciality_id.add(rssItems_speciality.get(i).getId());
			 List_speciality_name.add(rssItems_speciality.get(i).getName());
		 }
	 }
	/**
	 * Same pattern for specialities, with test_speciality as the success flag.
	 */
	public ArrayList<SpecialityModel> ParsingXML_Speciality(String feedUrlss)
	{
		try{
				parser_speciality = new AndroidSaxFeedParser(feedUrlss);
		}
		catch (Exception e){
			System.out.println("FeedUrl City Erreur"+ e);
		}		
		try {
				rssItems_speciality = (ArrayList<SpecialityModel>) parser_speciality.parse_SpecialityModel();
				test_speciality = true;
		} catch (Exception e) {
			test_speciality = false;			
			System.out.println("Parser City Erreur = "+e);
		}
		return rssItems_speciality;
	}
	/**
	 * Writes each parsed speciality; a failed insert, or a failed open, is ignored without
	 * logging.
	 */
	public void insertionData_Speciality()	{
		try {
			mDB.openDB();
			for (int i = 0; i < rssItems_speciality.size(); i++) {
				try {
					mDB.createSpecialityEntry(new SpecialityModel(
							rssItems_speciality.get(i).getId(),
							rssItems_speciality.get(i).getOccupation_id(),
							rssItems_speciality.get(i).getCnam(),
							rssItems_speciality.get(i).getName()));
				} catch (Exception e) {
				}
			}
			mDB.closeDB();
		} catch (Exception e) {
		}
	}
}
