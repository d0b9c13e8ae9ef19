/*
 * Shows a list of medical practitioners filtered by a chosen speciality and state. It loads from
 * remote XML feeds when a reachability probe answers, and falls back to the local database behind
 * DBhelper when it does not. onCreate reads states from the database, then loads specialities
 * either on a worker thread or straight from the database. The speciality and state picker dialogs
 * built in onCreateDialog start further worker threads that parse the reference and city feeds.
 * Workers report their outcome through static flags and post mUpdateResults to a main-thread
 * handler, where updateResultsInUi reads those flags to show the list, a toast or a database
 * fallback. Tapping a row opens a QuickAction popup with call, map and details actions.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotmedical.actionbar.ActionBar_Dotmedical_List;
import mobi.galteza.dotmedical.adapters.CustomItemAdapter_Reference;
import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.models.StateModel;
import mobi.galteza.dotmedical.parser.AndroidSaxFeedParser;
import mobi.galteza.dotmedical.parser.BaseFeedParser;
import mobi.galteza.dotmedical.quickaction.ActionItem;
import mobi.galteza.dotmedical.quickaction.QuickAction;

public class Dotmedical_List extends Activity implements
		View.OnClickListener, ActionBar_Dotmedical_List.OnDispatchClickListener {

	/**
	 * Shared database helper, used from both the main thread and worker threads. Every query
	 * method opens it before reading and closes it afterwards.
	 */
	public DBhelper mDB;
	/**
	 * Reused as a row buffer by pull_Lists. Each row is added as copy(), so overwriting the buffer
	 * for the next row does not change rows already stored.
	 */
	public StateModel currentRssItem_state;
	public CityModel currentRssItem_city;
	private ReferenceModel currentRssItem_reference;
	public SpecialityModel currentRssItem_speciality;
	/**
	 * States read from the database in onCreate. Their order defines state ids, because the state
	 * dialog turns position n into id n + 1.
	 */
	public ArrayList<StateModel> rssItems_state;
	public ArrayList<CityModel> rssItems_city;
	private ArrayList<ReferenceModel> rssItems_reference;
	public ArrayList<SpecialityModel> rssItems_speciality;
	/**
	 * Replaced by affiche every time a reference list is displayed.
	 */
	CustomItemAdapter_Reference customItemAdapter_reference;
	// ---- Medecins Show or not ---- //
	public boolean test_city;
	/**
	 * Each flag is set true only when the last parse of its feed finished without an exception.
	 * Workers read the flag right after calling the matching ParsingXML_* method.
	 */
	public boolean test_reference, test_speciality;
	boolean exist = false;
	// ---- Listes liées au medecins ---- //
	private String city_id, city_name;
	/**
	 * Set by the state dialog. state_id is the one-based position of the picked name and is
	 * embedded in the reference and city feed URLs.
	 */
	private String state_id, state_name;
	private String speciality_id, speciality_name;
	/**
	 * Static count of known specialities. A value above 1 opens the speciality picker; otherwise
	 * updateResultsInUi goes straight to the state picker.
	 */
	private static int speciality_nbr;

	/**
	 * state_test turns true once a state has been picked. Refresh and speciality changes load
	 * references only after that; otherwise they ask for a state first.
	 */
	private boolean state_test, city_test;
	/**
	 * These static outcome flags are shared between worker threads and updateResultsInUi. Each
	 * worker sets one combination before posting mUpdateResults. Being static, they outlive the
	 * activity, which is why onCreate resets them.
	 */
	public static boolean test_updated_speciality = false;
	public static boolean test_updated = false;
	public static boolean test_update_error = false;
	public static boolean test_update_error_reference = false;
	public static boolean test_update_encours = false;
	/**
	 * Each of these holds the first name read by a database query. The assignment doubles as an
	 * emptiness check, because get(0) on an empty list throws into the surrounding catch.
	 */
	String TestBD_reference;
	String TestBD_city;
	String TestBD;

	/**
	 * Spinner shown before each worker starts. Each worker dismisses it after its try block, so it
	 * also closes when parsing throws.
	 */
	ProgressDialog dialogProgress;
	private Dialog DIALOG_SPECIALITY, DIALOG_State;
	/**
	 * Static holder for the current occupation, speciality and state. It is created afresh in
	 * onCreate, and its ids are spliced into every feed URL.
	 */
	private static DotMedical dotmedical;
	Button btn_state, btn_city, btn_favorie;
	public ListView rssListView;
	/**
	 * Row tapped last. The three action items read it when their popup entry is pressed.
	 */
	private ReferenceModel selectedRssItem;
	/**
	 * Display names for the state picker, each with a trailing space appended by
	 * Lists_States_Name.
	 */
	private ArrayList<String> List_state_name = new ArrayList<String>();
	private ArrayList<String> List_city_name = new ArrayList<String>();
	private ArrayAdapter<String> adapter_speciality;
	private ArrayAdapter<String> adapter_statesName;
	private ArrayAdapter<String> adapter_cityName;

	/**
	 * Address probed by testconnexion. Only an HTTP 200 reply counts as being online.
	 */
	public String Url_test = "http://www.google.fr";

	public ActionBar_Dotmedical_List mActionBar;
	static final int ID_DIALOG_SPECIALITY = 0;
	static final int ID_DIALOG_State = 1;
	static final int ID_DIALOG_City = 2;

	BaseFeedParser parser_city, parser_speciality;

	private BaseFeedParser parser_reference;
	/**
	 * Parallel lists: index i of the names matches index i of the ids. Both fill methods clear
	 * both lists before refilling them so they stay aligned.
	 */
	public ArrayList<String> List_speciality_name = new ArrayList<String>();
	public ArrayList<String> List_speciality_id = new ArrayList<String>();

	/**
	 * Created during construction on the main thread, so runnables posted here by worker threads
	 * run on the main thread.
	 */
	final Handler mHandler_oncreate = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_dotmedical_list);
		rssListView = (ListView) findViewById(R.id.rssListView);
		mActionBar = (ActionBar_Dotmedical_List) findViewById(R.id.actionbar);
		mActionBar.setOnDispatchClickListener(this);
		btn_state = (Button) findViewById(R.id.btn_states);
		btn_city = (Button) findViewById(R.id.btn_city);
		btn_favorie = (Button) findViewById(R.id.btn_favorie);
		btn_state.setOnClickListener(this);
		btn_city.setOnClickListener(this);
		dotmedical = new DotMedical();
		// No state has been picked yet, so refresh and speciality selection ask for a state before
		// loading references.
		state_test = city_test
                = false;
		btn_city.setVisibility(View.GONE);
		btn_favorie.setVisibility(View.GONE);

		// The static flags may still hold values from an earlier instance, and updateResultsInUi
		// would act on them.
		test_updated_speciality = test_updated
                = test_update_error
                = test_update_error_reference
                = test_update_encours
                = false;

		mDB = new DBhelper(this);
		// State names are read from the local database before the speciality worker below starts,
		// as that worker closes the shared mDB when it is done. If the table is empty, get(0)
		// throws and TestBD stays unset, while the name list built below is simply empty.
		try {
			mDB.openDB();
			currentRssItem_state = new StateModel();
			rssItems_state = new ArrayList<StateModel>();
			// pull_Lists appends to rssItems_state and returns that same list, so this assignment
			// keeps the list just created.
			rssItems_state = pull_Lists();
			TestBD = rssItems_state.get(0).getName();
			mDB.closeDB();
		} catch (Exception e) {
		}
		// The probe result picks the source of specialities: the remote feed on a worker thread,
		// or the local database.
		if (testconnexion(Url_test)) {


			dialogProgress = ProgressDialog.show(this, "",
					"Chargement en cours...", true);
			dialogProgress.show();

			new Thread() {
				public void run() {
					try {

						currentRssItem_speciality = new SpecialityModel();
						rssItems_speciality = new ArrayList<SpecialityModel>();
						// The feed URL is URL_SPECIALITY followed by the occupation id and a
						// slash.
						String url_speciality = DotMedical.URL_SPECIALITY
								+ dotmedical.getOccupation_id() + "/";
						rssItems_speciality = ParsingXML_Speciality(url_speciality);

						// Only a successful parse continues. On failure nothing is posted, so no
						// picker opens and the speciality title stays unset.
						if (test_speciality) {
							speciality_nbr = rssItems_speciality.size();
							pull_List_speciality_name_id_parsing(dotmedical
									.getOccupation_id());
							// The flag is set before posting so updateResultsInUi sees it and
							// opens the right picker. The first parsed speciality then becomes the
							// current one.
							test_updated_speciality = true;
							mHandler_oncreate.post(mUpdateResults);
							dotmedical.setSpeciality_id(rssItems_speciality
									.get(0).getId());
							dotmedical.setSpeciality_name(rssItems_speciality
									.get(0).getName());
							// Replaces the cached specialities of this occupation with the parsed
							// ones, so a later offline start reads the same list.
							mDB.openDB();
							mDB.Delete_speciality(dotmedical.getOccupation_id());
							insertionData_Speciality();
							mDB.closeDB();
						}

					} catch (Exception e) {
					}
					dialogProgress.dismiss();
				}
			}.start();
		} else {
			try {
				// Offline path. An empty table makes get(0) throw into the catch, so no current
				// speciality is set and the count stays 0.
				pull_List_speciality_name_id_db(dotmedical.getOccupation_id());
				// As online: the count decides whether the picker opens, and the first
				// speciality becomes the current one.
				speciality_nbr = List_speciality_name.size();
				dotmedical.setSpeciality_id(List_speciality_id.get(0));
				dotmedical.setSpeciality_name(List_speciality_name.get(0));
				mActionBar.setButtonSpeciality_title(List_speciality_name
						.get(0));
			} catch (Exception e) {
			}
		}
		// Builds the state picker names from the states read above. If that read failed, the list
		// stays empty.
		Lists_States_Name();
		/*
		 * Implement Action Item
		 */
		ActionItem actionItem1 = new ActionItem();
		actionItem1.setTitle("Appeler");
		actionItem1
				.setIcon(getResources().getDrawable(R.drawable.phone));
		actionItem1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performDial ignores an empty phone number.
				performDial(selectedRssItem.getTel());
			}
		});

		ActionItem actionItem2 = new ActionItem();
		actionItem2.setTitle("Map");
		actionItem2.setIcon(getResources().getDrawable(
				R.drawable.maps_selected));
		actionItem2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A latitude of "0" means no location, so the map opens only for rows with
				// coordinates.
				if (!selectedRssItem.getLatitude().equals("0")) {
					Intent intent = new Intent(Dotmedical_List.this, Map.class);

					intent.putExtra("name", selectedRssItem.getName());
					// The names passed are the screen's current speciality, state and city, not
					// values stored on the reference itself.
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

		ActionItem actionItem3 = new ActionItem();
		actionItem3.setTitle("Plus d'infos");
		actionItem3.setIcon(getResources().getDrawable(
				R.drawable.info_48));
		actionItem3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any failure while building or starting the details screen is swallowed, so the
				// tap simply does nothing.
				try {
					Intent intent = new Intent(Dotmedical_List.this,
							Dotmedical_Details.class);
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
				}
			}
		});

		/*
		 * Add listener to DoctorList
		 */
		rssListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long rowId) {
				// Assumes the adapter shows rssItems_reference in the same order, so the tapped
				// index selects the matching reference.
				selectedRssItem = rssItems_reference.get(index);
				// Rows without coordinates ("0" latitude) get a popup with only the call and
				// details actions.
				if (!selectedRssItem.getLatitude().equals("0")) {
					QuickAction qa = new QuickAction(view);
					qa.addActionItem(actionItem1);
					qa.addActionItem(actionItem2);
					qa.addActionItem(actionItem3);
					qa.show();
				} else {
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
	 * Posted by worker threads to the main-thread handler, where it applies the outcome flags to
	 * the screen.
	 */
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			updateResultsInUi();
		}
	};

	/**
	 * Each flag is checked on its own, so one pass can act on several of them. For example, after
	 * the online speciality load only test_updated_speciality is set.
	 */
	private void updateResultsInUi() {
		// The title shows the first parsed speciality. With 3 specialities the speciality picker
		// opens; with 1 the state picker opens directly.
		if (test_updated_speciality) {
			mActionBar.setButtonSpeciality_title(rssItems_speciality
					.get(0).getName());
			try {
				if (speciality_nbr > 1)
					showDialog(ID_DIALOG_SPECIALITY);
				else
					showDialog(ID_DIALOG_State);
			} catch (Exception e) {
			}
		}
		if (test_updated) {
			affiche(rssItems_reference);
			rssListView.setVisibility(View.VISIBLE);
		}

		// Used when a state is picked while offline: the list is hidden and a no-connection toast
		// is shown.
		if (test_update_error) {
			rssListView.setVisibility(View.GONE);
			Toast.makeText(getApplicationContext(), "pas de  connexion !!!!!",
					Toast.LENGTH_SHORT).show();
		}

		// The online reference load failed or came back empty. This falls back to the local
		// database filtered by city_id (the first city of the chosen state) and the current
		// speciality. An empty result throws at get(0) and shows the "no result" message.
		if (test_update_error_reference) {
			try {
				mDB.openDB();
				currentRssItem_reference = new ReferenceModel();
				rssItems_reference = new ArrayList<ReferenceModel>();
				rssItems_reference = fetch_List_reference_id(city_id,
						dotmedical.getSpeciality_id());
				TestBD_reference = rssItems_reference.get(0).getName();
				mDB.closeDB();

				affiche(rssItems_reference);
				rssListView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				rssListView.setVisibility(View.GONE);
				TestBD_reference = " ";
				Toast.makeText(getApplicationContext(), "aucun resultat",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Only the state button is handled here; clicks from other registered views fall through.
	 */
	public void onClick(View v) {
		if (v == btn_state) {
			try {
				showDialog(ID_DIALOG_State);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Handles the action bar buttons: home closes the screen, speciality opens the picker, refresh
	 * reloads the references, and favourites shows all stored references.
	 */
	@Override
	public void onDispatchClick(int id) {
		switch (id) {
		case R.id.ab_home:
			finish();
			break;

		case R.id.ab_speciality:
			try {
				// With a single speciality or none, the speciality button does nothing.
				if (speciality_nbr > 1) {
					showDialog(ID_DIALOG_SPECIALITY);
				}
			} catch (Exception e) {
			}
			break;

		// Refresh hides the favourites view and reloads references for the current state and
		// speciality. Online it uses the feed; offline it uses the database fallback.
		case R.id.ab_refresh:

			btn_favorie.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);

			rssListView.setVisibility(View.GONE);
			if (state_test) {
				if (testconnexion(Url_test)) {
					dialogProgress = ProgressDialog.show(this, "",
							"Chargement en cours...", true);
					dialogProgress.show();
					new Thread() {
						public void run() {
							try {
								currentRssItem_reference = new ReferenceModel();
								rssItems_reference = new ArrayList<ReferenceModel>();
								// For example, state 3 and speciality 12 give URL_REFERENCE_STATES
								// followed by "3/speciality_id:12/".
								String url_reference = DotMedical.URL_REFERENCE_STATES
										+ state_id
										+ "/speciality_id:"
										+ dotmedical.getSpeciality_id()
										+ "/";

								rssItems_reference = ParsingXML_Reference(url_reference);

								// An empty parsed list is treated like a failed parse, so the
								// display falls back to the database.
								if (test_reference
										&& rssItems_reference.size() != 0) {
									test_update_error = test_update_error_reference = test_update_encours = false;
									test_updated_speciality = false;
									test_updated = true;

									mHandler_oncreate.post(mUpdateResults);
								} else {
									test_update_error = test_update_encours = test_updated = test_updated_speciality = false;
									test_update_error_reference = true;
									mHandler_oncreate.post(mUpdateResults);
								}

							} catch (Exception e) {
							}
							dialogProgress.dismiss();

						}

					}.start();
				} else {
					// Offline refresh skips the network and raises the database-fallback flag
					// directly.
					test_update_error = test_update_encours = test_updated = test_updated_speciality = false;
					test_update_error_reference = true;
					mHandler_oncreate.post(mUpdateResults);
				}
			} else
				Toast.makeText(getApplicationContext(),
						"selectionnez une ville", Toast.LENGTH_SHORT).show();
			break;
		// Favourites are every stored reference for the current occupation. An empty result throws
		// at get(0) and shows the "empty favourites" toast instead.
		case R.id.ab_favorie_list:
			try {
				mDB.openDB();
				currentRssItem_reference = new ReferenceModel();
				rssItems_reference = new ArrayList<ReferenceModel>();
				rssItems_reference = fetch_List_reference_id_all(dotmedical
						.getOccupation_id());
				TestBD_reference = rssItems_reference.get(0).getName();
				mDB.closeDB();

				affiche(rssItems_reference);
				// While favourites are shown, the favourites button takes the place of the state
				// button.
				btn_favorie.setVisibility(View.VISIBLE);
				btn_state.setVisibility(View.GONE);
				rssListView.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				rssListView.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), "Liste Favorie vide",
						Toast.LENGTH_SHORT).show();
			}
			break;

		}
	}

	/**
	 * Rebuilds the state display names from rssItems_state, adding a trailing space to each name.
	 * A null list throws into the catch and leaves the new list empty.
	 */
	private void Lists_States_Name() {
		try {
			List_state_name = new ArrayList<String>();
			List_state_name.clear();
			for (int i = 0; i < rssItems_state.size(); i++)
				List_state_name.add(rssItems_state.get(i).getName() + " ");
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds the city display names from rssItems_city in the same way.
	 */
	private void Lists_City_Name() {
		try {
			List_city_name = new ArrayList<String>();
			List_city_name.clear();
			for (int i = 0; i < rssItems_city.size(); i++)
				List_city_name.add(rssItems_city.get(i).getName() + " ");
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the state table with columns in the order id, cnam, name, and appends each row to
	 * rssItems_state. Callers must set rssItems_state and currentRssItem_state first, or the catch
	 * returns whatever the field held.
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
		}
		return rssItems_state;
	}

	/**
	 * Reads the cities of one state with columns in the order id, state_id, cnam, name. Rows are
	 * appended to rssItems_city through the currentRssItem_city buffer, and both fields must be
	 * set by the caller.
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
		}
		return rssItems_city;
	}

	/**
	 * Looks up specialities by id and appends matches to rssItems_speciality. The column order is
	 * id, occupation_id, cnam, name.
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
		}
		return rssItems_speciality;
	}

	/**
	 * Maps a speciality name back to its rows. The pickers take the id of the first match as the
	 * current speciality.
	 */
	public ArrayList<SpecialityModel> fetch_Speciality_name(String name) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_Speciality_Existe_tabSpeciality_name(name);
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

	/**
	 * Reads stored references for one city and speciality. Its ten columns map in order to id,
	 * city_id, speciality_id, name, address, tel, fax, latitude, longitude and email. Rows are
	 * appended to rssItems_reference, so callers reset that list first.
	 */
	public ArrayList<ReferenceModel> fetch_List_reference_id(String id_city,
			String speciality_id) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_List_reference_id(id_city, speciality_id);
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
	 * Same row mapping as fetch_List_reference_id, but covering every stored reference of one
	 * occupation.
	 */
	public ArrayList<ReferenceModel> fetch_List_reference_id_all(
			String occupation_id) {
		try {
			mDB.openDB();
			Cursor cur = mDB.fetch_List_reference_id_all(occupation_id);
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

	/** city */

	public ArrayList<CityModel> ParsingXML_City(String feedUrlss) {

		try {
			parser_city = new AndroidSaxFeedParser(feedUrlss);
		} catch (Exception e) {
			System.out.println("FeedUrl City Erreur" + e);
		}

		try {
			rssItems_city = (ArrayList<CityModel>) parser_city.parse_CityModel();
			test_city = true;
		} catch (Exception e) {
			test_city = false;
			System.out.println("Parser City Erreur = " + e);
		}
		return rssItems_city;
	}

	/**
	 * Same two-step parse for references. test_reference tells the caller whether the returned
	 * list came from this parse.
	 */
	public ArrayList<ReferenceModel> ParsingXML_Reference(String feedUrlss) {

		try {
			parser_reference = new AndroidSaxFeedParser(feedUrlss);

		} catch (Exception e) {
			System.out.println("FeedUrl Reference Erreur" + e);
		}

		try {
			rssItems_reference = (ArrayList<ReferenceModel>) parser_reference
					.parse_ReferenceModel();
			test_reference = true;
		} catch (Exception e) {
			test_reference = false;
			System.out.println("Parser Reference Erreur = " + e);
		}

		return rssItems_reference;
	}

	/**
	 * Inserts one database row per parsed city. A failing insert is logged and skipped, so the
	 * remaining cities are still stored.
	 */
	public void insertionData_City() {
		try {
			mDB.openDB();
			for (int i = 0; i < rssItems_city.size(); i++) {
				try {
					mDB.createCityEntry(new CityModel(
							rssItems_city.get(i).getId(), rssItems_city.get(i)
									.getState_id(), rssItems_city.get(i)
									.getCnam(), rssItems_city.get(i).getName()));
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
	 * Inserts each parsed reference as a new ReferenceModel built from its ten fields. Failing
	 * inserts are skipped so the rest are still stored.
	 */
	public void insertionData_Reference() {
		try {
			mDB.openDB();
			for (int i = 0; i < rssItems_reference.size(); i++) {
				try {
					mDB.createReferenceEntry(new ReferenceModel(
							rssItems_reference.get(i).getId(),
							rssItems_reference.get(i).getCity_id(),
							rssItems_reference.get(i).getSpeciality_id(),
							rssItems_reference.get(i).getName(),
							rssItems_reference.get(i).getAddress(),
							rssItems_reference.get(i).getTel(), rssItems_reference.get(i).getFax(),
							rssItems_reference.get(i).getLatitude(), rssItems_reference.get(i).getLongitude(), rssItems_reference.get(i).getEmail()));
				} catch (Exception e) {
					Log.w("Erreur Insertion Reference ", " ");
				}

			}
			mDB.closeDB();
		} catch (Exception e) {
		}
	}

	/**
	 * showDialog calls this once per id and then reuses the dialog. The adapters are built over
	 * whichever name lists the fields point to at that moment.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DIALOG_SPECIALITY = DIALOG_State = null;
		adapter_speciality = new ArrayAdapter<String>(this,
				R.layout.list_categorie, List_speciality_name);
		adapter_statesName = new ArrayAdapter<String>(this,
				R.layout.list_categorie, List_state_name);
		adapter_cityName = new ArrayAdapter<String>(this,
				R.layout.list_categorie, List_city_name);
		switch (id) {
		case ID_DIALOG_SPECIALITY:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.selectSpec))
					.setAdapter(adapter_speciality, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// which is the tapped row position, starting at 0.
							// DialogInterface.BUTTON_POSITIVE is -1, so every row passes this
							// check.
							if (which != AlertDialog.BUTTON_POSITIVE) {
								btn_favorie.setVisibility(View.GONE);
								btn_state.setVisibility(View.VISIBLE);
								speciality_name = List_speciality_name
										.get(which);

								mActionBar
										.setButtonSpeciality_title(speciality_name);
								rssListView.setVisibility(View.GONE);

								try {
									mDB.openDB();
									currentRssItem_speciality = new SpecialityModel();
									rssItems_speciality = new ArrayList<SpecialityModel>();
									// The picked name is turned back into an id through the
									// database, and the first match becomes the current
									// speciality.
									speciality_id = fetch_Speciality_name(
											speciality_name).get(0).getId();
									dotmedical.setSpeciality_id(speciality_id);
									mDB.closeDB();

									// With no state picked yet, the state picker opens next
									// instead of loading references.
									if (state_test) {
										if (testconnexion(Url_test)) {
											dialogProgress = ProgressDialog
													.show(Dotmedical_List.this,
															"",
															"Chargement en cours...",
															true);
											dialogProgress.show();

											new Thread() {
												public void run() {
													try {
														currentRssItem_reference = new ReferenceModel();
														rssItems_reference = new ArrayList<ReferenceModel>();
														String url_reference = DotMedical.URL_REFERENCE_STATES
																+ state_id
																+ "/speciality_id:"
																+ dotmedical
																		.getSpeciality_id()
																+ "/";

														rssItems_reference = ParsingXML_Reference(url_reference);

														if (test_reference
																&& rssItems_reference
																		.size() != 0) {
															test_update_error = test_update_error_reference = test_update_encours = false;
															test_updated_speciality = false;
															test_updated = true;

															mHandler_oncreate
																	.post(mUpdateResults);
														} else {
															test_update_error = test_update_encours = test_updated = test_updated_speciality = false;
															test_update_error_reference = true;
															mHandler_oncreate
																	.post(mUpdateResults);
														}

													} catch (Exception e) {
													}
													dialogProgress.dismiss();

												}

											}.start();
										} else {
											test_update_error = test_update_encours = test_updated = test_updated_speciality = false;
											test_update_error_reference = true;
											mHandler_oncreate
													.post(mUpdateResults);
										}
									} else
										showDialog(ID_DIALOG_State);
								} catch (Exception e) {
								}
							}
						}
					}).create();
			break;

		case ID_DIALOG_State:
			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.selectGover))
					.setAdapter(adapter_statesName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which != AlertDialog.BUTTON_POSITIVE) {
								state_name = List_state_name.get(which);
								btn_state.setText(state_name);
								rssListView.setVisibility(View.GONE);
								state_test = true;
								// state ids follow the list order, starting at 1
								state_id = "" + (which + 1);
								dotmedical.setState_id(state_id);
								dotmedical.setState_name(state_name);
        try{
								mDB.openDB();
								currentRssItem_city = new CityModel();
								rssItems_city = new ArrayList<CityModel>();
								// The first city of the state is used as city_id by the database
								// fallback. An empty city list lands in the catch, which sets
								// city_id to null.
								rssItems_city = fetch_Lists_city_id(state_id);
								TestBD_city = rssItems_city.get(0).getName();
								city_id = rssItems_city.get(0).getId();

								btn_state.setVisibility(View.VISIBLE);
								Lists_City_Name();

								mDB.closeDB();
        } catch (Exception e) { TestBD_city = " "; city_id = null; }


								// Online, two workers run in parallel, one for references and one
								// for cities, and both dismiss the same spinner.
								if (testconnexion(Url_test)) {
									dialogProgress = ProgressDialog.show(
											Dotmedical_List.this, "",
											"Chargement en cours...", true);
									dialogProgress.show();
									btn_state.setVisibility(View.VISIBLE);

									new Thread() {
										public void run() {
											try {
												currentRssItem_reference = new ReferenceModel();
												rssItems_reference = new ArrayList<ReferenceModel>();
												String url_reference = DotMedical.URL_REFERENCE_STATES
														+ state_id
														+ "/speciality_id:"
														+ dotmedical
																.getSpeciality_id()
														+ "/";

												rssItems_reference = ParsingXML_Reference(url_reference);

												if (test_reference
														&& rssItems_reference
																.size() != 0) {
													test_update_error = test_update_error_reference = test_update_encours = false;
													test_updated_speciality = false;
													test_updated = true;

													mHandler_oncreate
															.post(mUpdateResults);
												} else {
													test_update_error = test_update_encours = test_updated = test_updated_speciality = false;
													test_update_error_reference = true;
													mHandler_oncreate
															.post(mUpdateResults);
												}

											} catch (Exception e) {
											}
											dialogProgress.dismiss();

										}

									}.start();

									// Refreshes the cached cities of this state by deleting them
									// and inserting the parsed ones, so offline picks later find
									// them.
									new Thread() {
										public void run() {
											try {
												currentRssItem_city = new CityModel();
												rssItems_city = new ArrayList<CityModel>();
												String url_city = DotMedical.URL_CITY
														+ state_id + "/";
												rssItems_city = ParsingXML_City(url_city);

												if (test_city) {
													try {
														mDB.openDB();
														mDB.Delete_city(state_id);
														insertionData_City();
														mDB.closeDB();
													} catch (Exception e) {
													}

													// This rebuilds the city names from a background
													// thread. city_name and city_id are set to the
													// first city; an empty list throws and is swallowed.
													Lists_City_Name();
													city_name = List_city_name
															.get(0);
													city_id = rssItems_city.get(0).getId();
												}

											} catch (Exception e) {
											}
											dialogProgress.dismiss();
										}
									}.start();

								} else {
									// Offline state picks raise test_update_error, which hides the
									// list and shows the no-connection toast instead of reading
									// the database.
									test_update_error_reference = test_update_encours = test_updated = test_updated_speciality = false;
									test_update_error = true;
									mHandler_oncreate.post(mUpdateResults);
								}
							}
						}
					}).create();
			break;

		}
		return dialog;
	}

	/**
	 * The city dialog is removed when dismissed, so it is rebuilt with fresh names the next time
	 * it opens.
	 */
	@Override
	protected void onPrepareDialog(int id, final Dialog dialog, Bundle args) {
		switch (id) {
		case ID_DIALOG_City:
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface arg0) {
					removeDialog(ID_DIALOG_City);
				}
			});
			break;

		default:
			super.onPrepareDialog(id, dialog, args);
		}
	}

	/**
	 * Does the same as picking the first speciality in the picker. It has no catch, so an empty
	 * speciality list throws from here.
	 */
	protected void OneSpeciality() {
		btn_favorie.setVisibility(View.GONE);
		btn_state.setVisibility(View.VISIBLE);
		speciality_name = List_speciality_name.get(0);
		mActionBar.setButtonSpeciality_title(speciality_name);

		rssListView.setVisibility(View.GONE);
		mDB.openDB();
		currentRssItem_speciality = new SpecialityModel();
		rssItems_speciality = new ArrayList<SpecialityModel>();
		speciality_id = fetch_Speciality_name(speciality_name).get(0).getId();
		dotmedical.setSpeciality_id(speciality_id);
		mDB.closeDB();

		if (state_test) {
			if (testconnexion(Url_test)) {
				dialogProgress = ProgressDialog.show(Dotmedical_List.this, "",
						"Chargement en cours...", true);
				dialogProgress.show();

				new Thread() {
					public void run() {
						try {
							currentRssItem_reference = new ReferenceModel();
							rssItems_reference = new ArrayList<ReferenceModel>();
							String url_reference = DotMedical.URL_REFERENCE_STATES
									+ state_id
									+ "/speciality_id:"
									+ dotmedical.getSpeciality_id() + "/";

							rssItems_reference = ParsingXML_Reference(url_reference);

							if (test_reference
									&& rssItems_reference.size() != 0) {
								test_update_error = test_update_error_reference = test_update_encours = false;
								test_updated_speciality = false;
								test_updated = true;

								mHandler_oncreate.post(mUpdateResults);
							} else {
								test_update_error = test_update_encours = test_updated = test_updated_speciality = false;
								test_update_error_reference = true;
								mHandler_oncreate.post(mUpdateResults);
							}

						} catch (Exception e) {
						}
						dialogProgress.dismiss();

					}

				}.start();
			} else {
				test_update_error = test_update_encours = test_updated = test_updated_speciality = false;
				test_update_error_reference = true;
				mHandler_oncreate.post(mUpdateResults);
			}
		} else
			showDialog(ID_DIALOG_State);

	}

	/**
	 * Each lifecycle override calls through to super inside a try, so an exception there is
	 * swallowed instead of propagating.
	 */
	@Override
	protected void onResume() {
		try {
			super.onResume();
		} catch (Exception e) {
			Log.w("----------------catch-------------", "onResume from MedecinList");
		}
	}

	@Override
	protected void onPause() {
		try {
			super.onPause();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
		} catch (Exception e) {
		}
	}

	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds a new adapter over the given list on every call. If that fails, it shows a toast,
	 * sets RESULT_OK and finishes the activity.
	 */
	public void affiche(ArrayList<ReferenceModel> rssItems) {
		try {
			customItemAdapter_reference = new CustomItemAdapter_Reference(this,
					R.layout.class_pharmaciens_list_item,
					rssItems);
			rssListView.setAdapter(customItemAdapter_reference);
			customItemAdapter_reference.notifyDataSetChanged();

		} catch (Exception e) {
			System.out.println("Custom Adapter Erreur" + e);
			Toast.makeText(getApplicationContext(),
					"Erreur Custom Adapter ", Toast.LENGTH_LONG)
					.show();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * ACTION_CALL places the call directly rather than opening the dialer. An empty number is
	 * ignored.
	 */
	private void performDial(String numberString) {
		if (!numberString.equals("")) {
			Uri number = Uri.parse("tel:" + numberString);
			Intent dial = new Intent(Intent.ACTION_CALL, number);
			startActivity(dial);
		}
	}

	/**
	 * Makes a blocking HTTP request with a 5-second connect timeout and a 2-second read timeout.
	 * It returns true only for status 200; any IOException leaves the result false.
	 */
	public boolean testconnexion(String urlwebsite) {
		boolean test1 = false;
		try {
			URL url = new URL(urlwebsite);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(5000);
			urlc.setReadTimeout(2000);
			urlc.connect();
			if (urlc.getResponseCode() == 200) {
				test1 = true;
			}
			urlc.disconnect();

		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			test1 = false;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return test1;
	}

	/**
	 * Fills the parallel speciality lists from the database, taking column 0 as the id and column
	 * 3 as the name.
	 */
	private void pull_List_speciality_name_id_db(String occupation) {
		List_speciality_name.clear();
		List_speciality_id.clear();
		mDB.openDB();
		Cursor cur = mDB.fetch_Speciality_occupation(occupation);
		startManagingCursor(cur);
		if (cur.moveToFirst()) {
			do {
				List_speciality_id.add(cur.getString(0));
				List_speciality_name.add(cur.getString(3));
			} while (cur.moveToNext());
		}
		cur.close();
		mDB.closeDB();
	}

	/**
	 * Fills the parallel speciality lists from the last parsed feed, in feed order.
	 */
	private void pull_List_speciality_name_id_parsing(String occupation) {
		List_speciality_name.clear();
		List_speciality_id.clear();
		for (int i = 0; i < rssItems_speciality.size(); i++) {
			List_speciality_id.add(rssItems_speciality.get(i).getId());
			List_speciality_name.add(rssItems_speciality.get(i).getName());
		}
	}

	/**
	 * Two-step parse of the speciality feed. test_speciality reports whether this parse succeeded.
	 */
	public ArrayList<SpecialityModel> ParsingXML_Speciality(String feedUrlss) {
		try {
			parser_speciality = new AndroidSaxFeedParser(feedUrlss);
		} catch (Exception e) {
			System.out.println("FeedUrl City Erreur" + e);
		}
		try {
			rssItems_speciality = (ArrayList<SpecialityModel>) parser_speciality.parse_SpecialityModel();
			test_speciality = true;
		} catch (Exception e) {
			test_speciality = false;
			System.out.println("Parser City Erreur = " + e);
		}
		return rssItems_speciality;
	}

	/**
	 * Inserts each parsed speciality. A failing insert is skipped silently and the loop goes on.
	 */
	public void insertionData_Speciality() {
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
