/*
 * Lets the user pick a state from a locally cached list, then shows the directory references for
 * that state and the current speciality. The references are downloaded as XML on a worker thread;
 * when the download fails or is empty, they are read from the local database for the state's first
 * cached city. At start the specialities of the current occupation are downloaded and cached, or
 * read from the cache when offline, and the day and night action bar items switch the speciality
 * between the first and second cached ids before reloading. Workers set the shared flags
 * test_updated, test_update_error and test_update_error_reference and then post mUpdateResults,
 * whose UI-thread handler reads them to decide what to show. Tapping a row opens a quick action
 * popup to dial, open the map or open the details screen.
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotmedical.actionbar.ActionBar_Pharmacy_List;
import mobi.galteza.dotmedical.actionbar.ActionBar_Pharmacy_List.OnDispatchClickListener;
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
 * Every network load follows one pattern: a new Thread parses a feed into a shared field, sets the
 * result flags, posts mUpdateResults to mHandler_oncreate and finally dismisses dialogProgress.
 * The flags must be assigned before the post, because updateResultsInUi reads them only when the
 * runnable runs on the UI thread.
 */
@SuppressWarnings({ "unused", "unchecked" })
public class Pharmaciens_List extends Activity implements OnClickListener,
		OnDispatchClickListener {

	// Found in the layout in onCreate; its item clicks arrive in onDispatchClick, which also calls
	// setNuit or setJour on it to swap the day and night item.
	public ActionBar_Pharmacy_List mActionBar;

	// state_test turns true once a row of the state dialog is chosen and gates the refresh, day
	// and night actions, which only show a toast while it is false. test_reference is written by
	// ParsingXML_Reference and is true only when parsing did not throw.
	private boolean state_test, city_test, test_reference;
	// Written by ParsingXML_City and ParsingXML_Speciality: true only when the parse call returned
	// without throwing, even if it returned no items.
	public boolean test_city, test_speciality;
	// state_id is the chosen dialog row plus one and goes into the references and cities feed
	// URLs; city_id is the first cached city of that state and is used by the cache fallback.
	private String state_id, city_id, state_name, city_name, speciality_id,
			speciality_name;
	// Each list below is reset by its caller and then refilled by a fetch or parse method, which
	// appends to or replaces the field and returns it; callers assign the result back to the same
	// field.
	public ArrayList<CityModel> rssItems_city;
	private ArrayList<ReferenceModel> rssItems_reference;
	public ArrayList<StateModel> rssItems_state;
	public ArrayList<SpecialityModel> rssItems_speciality;
	// Each is assigned from get(0) of a freshly loaded list, so an empty list throws
	// IndexOutOfBoundsException and sends control into the surrounding catch.
	String TestBD, TestBD_city, TestBD_reference;
	// Set by the list's item click to the tapped row; the three quick action items read it when
	// pressed.
	private ReferenceModel selectedRssItem;
	public ListView rssListView;
	private TextView help_pharmacie;

	// Display names, each with a trailing space appended; index i matches index i of the model
	// list it was built from.
	private ArrayList<String> List_state_name, List_city_name;
	// Rebuilt at every onCreateDialog call around whatever list object the name fields hold at
	// that moment.
	private ArrayAdapter<String> adapter_statesName, adapter_cityName;
	CustomItemAdapter_Reference customItemAdapter_reference;
	// Scratch objects for the cursor loops: each row overwrites their fields and a copy() is
	// appended, so every list element is distinct. They must be non-null before a fetch method
	// runs, which is why callers create them just before.
	public CityModel currentRssItem_city;
	private ReferenceModel currentRssItem_reference;
	public StateModel currentRssItem_state;

	BaseFeedParser parser_city, parser_speciality;
	private BaseFeedParser parser_reference;

	public SpecialityModel currentRssItem_speciality;

	// Created in onCreate; the fetch helpers open and close it themselves, and their callers also
	// wrap them in openDB and closeDB.
	public DBhelper mDB;

	Button btn_state, btn_city, btn_favorie;

	private Dialog DIALOG_State, DIALOG_City;
	// onCreateDialog builds a dialog only for ID_DIALOG_State; for any other id it returns null.
	static final int ID_DIALOG_State = 1, ID_DIALOG_City = 2;
	// Static, so every instance of this activity shares it; onCreate replaces it with a new
	// DotMedical. It carries the occupation id used for the speciality feed and cache, plus the
	// chosen state and speciality.
	private static DotMedical dotmedical;

	boolean exist = false;

	// Shown on the UI thread and dismissed by the worker at the end of run(), after its catch, so
	// it closes whether the load succeeded or threw.
	ProgressDialog dialogProgress;

	// Parallel lists filled from the same cursor rows by pull_List_speciality_name_id; index 0 is
	// used by onCreate and the night action, index 1 by the day action.
	public ArrayList<String> List_speciality_name = new ArrayList<String>();
	public ArrayList<String> List_speciality_id = new ArrayList<String>();

	// Before each post of mUpdateResults exactly one of test_updated, test_update_error and
	// test_update_error_reference is set true, and test_update_encours is cleared.
	public boolean test_updated = false, test_update_error = false,
			test_update_error_reference = false, test_update_encours = false;
	// testconnexion requests this address; only an HTTP 200 answer counts as being online.
	public String Url_test = "http://www.google.fr";

	// Field initializers run while the activity is built on the UI thread, so these handlers are
	// bound to its looper and runnables posted from workers run there.
	final Handler mHandler = new Handler();
	final Handler mHandler_oncreate = new Handler();

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		public void run() {
			// Runs on the UI thread because the workers post this runnable to mHandler_oncreate
			// instead of touching views themselves.
			updateResultsInUi();
		}

	};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before the findViewById calls below, or they return null.
		setContentView(R.layout.class_pharmaciens_list);

		rssListView = (ListView) findViewById(R.id.rssListView);

		mActionBar = (ActionBar_Pharmacy_List) findViewById(R.id.actionbar);
		mActionBar.setOnDispatchClickListener(this);

		btn_state = (Button) findViewById(R.id.btn_states);
		btn_city = (Button) findViewById(R.id.btn_city);
		btn_favorie = (Button) findViewById(R.id.btn_favorie);
		help_pharmacie = (TextView) findViewById(R.id.help_pharmacie);
		// Tapping the help text hides it; nothing in this class shows it again.
		help_pharmacie.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				help_pharmacie.setVisibility(View.GONE);
			}
		});

		// Both buttons route to this.onClick, which reacts only to btn_state.
		btn_state.setOnClickListener(this);
		btn_city.setOnClickListener(this);

		dotmedical = new DotMedical();

		// Until a state is picked, the refresh, day and night actions only show a toast.
		state_test = false;
		city_test = false;

		// The favourites action is the only place btn_favorie is shown, and the state dialog hides
		// btn_city again.
		btn_city.setVisibility(View.GONE);
		btn_favorie.setVisibility(View.GONE);

		// All four flags start false; each load sets them afresh before posting.
		test_updated = false;
		test_update_error = false;
		test_update_error_reference = false;
		test_update_encours = false;

		mDB = new DBhelper(this);

		try {

			// pull_Lists opens the database again itself. If no states are cached, TestBD's get(0)
			// throws, rssItems_state stays the empty list it was given, and the state dialog opens
			// with no rows.
			mDB.openDB();
			currentRssItem_state = new StateModel();
			rssItems_state = new ArrayList<StateModel>();
			rssItems_state = pull_Lists();
			TestBD = rssItems_state.get(0).getName();
			mDB.closeDB();

		} catch (Exception e) {
			Log.w("Erreur Pull List States", " ");

		}

		// The speciality download runs on a worker thread, and the state list above was read from
		// the local database before it starts (the worker closes the shared mDB). Because of that,
		// the state dialog opens without waiting for the network.
		if (testconnexion(Url_test)) {
			// The indeterminate progress dialog covers the speciality download; the worker
			// dismisses it when it ends.
			dialogProgress = ProgressDialog.show(Pharmaciens_List.this, "",
					"Chargement en cours...", true);
			dialogProgress.show();
			new Thread() {
				public void run() {

					// An empty feed makes get(0) throw: caught here, so the thread ends and the
					// dialog below is still dismissed.
					try {
						currentRssItem_speciality = new SpecialityModel();
						rssItems_speciality = new ArrayList<SpecialityModel>();
						// The occupation id from DotMedical is appended as the last path filter of
						// the speciality feed.
						String url_speciality =
								"http://directory-api.example/specialities/xml/fields:id,cnam,occupation_id,name/occupation_id:"
										+ dotmedical.getOccupation_id() + "/";
						rssItems_speciality = ParsingXML_Speciality(url_speciality);

						// True when the parse did not throw; an empty result then fails at get(0)
						// below.
						if (test_speciality) {
							dotmedical.setSpeciality_id(rssItems_speciality.get(0)
									.getId());
							dotmedical.setSpeciality_name(rssItems_speciality
									.get(0).getName());
							mDB.openDB();
							// The cached specialities of this occupation are deleted before the
							// downloaded ones are inserted, so afterwards the cache for the
							// occupation holds the rows of this feed.
							mDB.Delete_speciality(dotmedical.getOccupation_id());

							insertionData_Speciality();

							// The id lists are then refilled from the cache, and the current
							// speciality becomes the first cached id, replacing the id taken from
							// the feed above. Example: feed first id "12", cache first id "7"
							// gives a final id of "7".
							pull_List_speciality_name_id(dotmedical
									.getOccupation_id());
							dotmedical.setSpeciality_id(List_speciality_id.get(0));
							mDB.closeDB();

						}
					} catch (Exception e) {
						Log.w("---------catch--------", "Parsing Speciality");
					}
					dialogProgress.dismiss();
				}
			}.start();

		} else {
			Log.w("Probleme de connexion", "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			try {
				// When offline, the speciality lists are filled only from the local cache, and its
				// first row becomes the current speciality, as online. If this fails,
				// List_speciality_id stays empty, and the day and night actions then keep the
				// previous speciality id.
				pull_List_speciality_name_id(dotmedical.getOccupation_id());
				dotmedical.setSpeciality_id(List_speciality_id.get(0));

			} catch (Exception e) {
				Log.v("------catch-------", "erreur pull_List_speciality_name_id");
			}
		}

		// The name list must exist before showDialog, because onCreateDialog wraps List_state_name
		// in its adapter at creation time.
		Lists_States_Name();
		showDialog(ID_DIALOG_State);

		// The three action items are built once and reused by every popup; their click handlers
		// read selectedRssItem at press time, so they act on the last tapped row.
		final ActionItem actionItem1 = new ActionItem();
		actionItem1.setTitle("Appeler");
		actionItem1.setIcon(getResources().getDrawable(R.drawable.phone));
		actionItem1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// performDial skips an empty number.
				performDial(selectedRssItem.getTel());

			}
		});

		final ActionItem actionItem2 = new ActionItem();
		actionItem2.setTitle("Map");
		actionItem2.setIcon(getResources().getDrawable(R.drawable.maps_selected));
		actionItem2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// A latitude of "0" marks an entry without coordinates; then the map is not
				// opened, and the row click leaves this item out anyway.
				if (!selectedRssItem.getLatitude().equals("0")) {

					// The map screen gets the entry's name, coordinates, ids, address and phone,
					// plus the current speciality, state and city names, as string extras.
					Intent intent = new Intent(Pharmaciens_List.this, Map.class);
					intent.putExtra("name", selectedRssItem.getName());
					intent.putExtra("speciality_name", speciality_name);
					intent.putExtra("state_name", state_name);
					intent.putExtra("city_name", city_name);
					intent.putExtra("latitude", selectedRssItem.getLatitude());
					intent.putExtra("longitude", selectedRssItem.getLongitude());
					intent.putExtra("cityid", selectedRssItem.getCity_id());
					intent.putExtra("specialityid",
							selectedRssItem.getSpeciality_id());
					intent.putExtra("address", selectedRssItem.getAddress());
					intent.putExtra("tel", selectedRssItem.getTel());
					startActivity(intent);
				}
			}
		});

		final ActionItem actionItem3 = new ActionItem();
		actionItem3.setTitle("Plus d'infos");
		actionItem3.setIcon(getResources().getDrawable(R.drawable.info_48));
		actionItem3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent(Pharmaciens_List.this,
							Pharmaciens_Details.class);
					intent.putExtra("id_reference", selectedRssItem.getId());

					// The speciality name is looked up in the cache by the current speciality id;
					// if no row matches, get(0) throws, the catch logs it and the details screen
					// is not opened.
					currentRssItem_speciality = new SpecialityModel();
					rssItems_speciality = new ArrayList<SpecialityModel>();
					rssItems_speciality = fetch_Speciality_id(dotmedical
							.getSpeciality_id());

					speciality_name = rssItems_speciality.get(0).getName();
	
					intent.putExtra("speciality_name", speciality_name);
					intent.putExtra("state_name", state_name);
					intent.putExtra("city_name", city_name);

					intent.putExtra("name", selectedRssItem.getName());
					intent.putExtra("latitude", selectedRssItem.getLatitude());
					intent.putExtra("longitude", selectedRssItem.getLongitude());
					intent.putExtra("cityid", selectedRssItem.getCity_id());
					intent.putExtra("specialityid",
							selectedRssItem.getSpeciality_id());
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

		// index is taken straight into rssItems_reference, so the adapter must be showing that
		// same list for the row and the item to match.
		rssListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> av, View view, int index,
					long arg3) {

				selectedRssItem = rssItems_reference.get(index);

				// Rows with coordinates get all three actions; rows whose latitude is "0" get only
				// call and details.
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

	// Chooses what the list shows from the flags set by the caller: the downloaded references, a
	// no-connection toast, or the cache fallback. The checks are separate ifs, but each caller
	// sets only one flag true, so one branch runs.
	private void updateResultsInUi() {

		// Back in the UI thread -- update our UI elements based on the loaded data

		if (test_updated) {

			// rssItems_reference already holds the parsed feed that the worker assigned before
			// posting.
			affiche(rssItems_reference);
			rssListView.setVisibility(View.VISIBLE);

		}
		// Set only by the state dialog when offline; the list is hidden instead of being filled
		// from the cache.
		if (test_update_error) {
			rssListView.setVisibility(View.GONE);
			Toast.makeText(this.getApplicationContext(),
					"pas de  connexion !!!!!", Toast.LENGTH_SHORT).show();
		}
		// When the remote lookup fails or returns nothing, this falls back to cached references
		// for city_id, the first city of the chosen state. Only the remote lookup uses state_id.
		if (test_update_error_reference) {
			// If the cache has no matching rows, get(0) throws and the catch hides the list and
			// shows a "no result" toast.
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
				Toast.makeText(this.getApplicationContext(), "aucun resultat",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// Only the state button acts here; showDialog reuses the dialog built on first use, since
	// onPrepareDialog removes only the city dialog.
	public void onClick(View v) {

		if (v == btn_state) {

			showDialog(ID_DIALOG_State);
		}

	}

	// Handles the refresh, favourites, day, night and home items. Refresh, day and night reload
	// the state's references with the same worker; day and night first switch the speciality and
	// the action bar item.
	public void onDispatchClick(int itemId) {

		switch (itemId) {

		case R.id.ab_refresh:
			// Leaving the favourites view: its button is hidden, the state button is shown, and
			// the list stays hidden until the load finishes.
			btn_favorie.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);
			rssListView.setVisibility(View.GONE);
			if (state_test) {

				if (testconnexion(Url_test)) {
					dialogProgress = ProgressDialog.show(Pharmaciens_List.this,
							"", "Chargement en cours...", true);
					dialogProgress.show();
					new Thread() {
						public void run() {
							try {

								currentRssItem_reference = new ReferenceModel();
								rssItems_reference = new ArrayList<ReferenceModel>();

								// Feed of references filtered by the chosen state_id and the
								// current speciality id, ordered by name.
								String url =
										"http://directory-api.example/references/xml/1/fields:id,city_id,speciality_id,name,address,tel,fax,latitude,longitude,email,City.state_id/order_by:name/City.state_id:"
												+ state_id
												+ "/speciality_id:"
												+ dotmedical
														.getSpeciality_id()
												+ "/";

								rssItems_reference = ParsingXML_Reference(url);

								// Success needs both a parse that did not throw and at least one
								// item; otherwise the UI thread falls back to the cache.
								if (test_reference
										&& rssItems_reference.size() != 0) {

									test_updated = true;
									test_update_encours = false;
									test_update_error_reference = false;
									test_update_error = false;
									mHandler_oncreate.post(mUpdateResults);

								} else {
									test_updated = false;
									test_update_encours = false;
									test_update_error_reference = true;
									test_update_error = false;
									mHandler_oncreate.post(mUpdateResults);

								}

							} catch (Exception e) {

								Log.w("---------catch--------",
										"insertionData_Reference");
							}
							dialogProgress.dismiss();
						}
					}.start();

				} else {

					// Offline, these reloads go straight to the cache fallback, unlike the state
					// dialog, which shows the no-connection toast.
					test_updated = false;
					test_update_encours = false;
					test_update_error_reference = true;
					test_update_error = false;
					mHandler_oncreate.post(mUpdateResults);
				}

			} else {

				Log.v("-----------ab_refresh-------------", "Access NO");
				Toast.makeText(this.getApplicationContext(),
						"selectionnez une ville", Toast.LENGTH_SHORT).show();
			}
			break;
		// Shows the cached references that fetch_List_reference_id_all returns for the current
		// occupation id, whatever the chosen state; an empty result throws at get(0) and the catch
		// shows an empty-list toast.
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
				// In this view only the favourites button stays visible; the state and city
				// buttons are hidden.
				btn_favorie.setVisibility(View.VISIBLE);
				btn_state.setVisibility(View.GONE);
				btn_city.setVisibility(View.GONE);
				rssListView.setVisibility(View.VISIBLE);

			} catch (Exception e) {
				rssListView.setVisibility(View.GONE);
				Toast.makeText(this.getApplicationContext(),
						"Liste Favorie vide", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ab_jour:
			btn_favorie.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);
			// The bar now offers the night item, and the speciality becomes the second cached id.
			mActionBar.setNuit();
			rssListView.setVisibility(View.GONE);

			try {
				// With fewer than two cached specialities, get(1) throws, the catch logs it, and
				// the previous speciality id is kept for the reload.
				dotmedical.setSpeciality_id(List_speciality_id.get(1));
			} catch (Exception e) {
				Log.e("setSpeciality_id", "OK");
			}

			// Same reload as ab_refresh, now with the switched speciality id.
			if (state_test) {

				if (testconnexion(Url_test)) {
					dialogProgress = ProgressDialog.show(Pharmaciens_List.this,
							"", "Chargement en cours...", true);
					dialogProgress.show();
					new Thread() {
						public void run() {
							try {

								currentRssItem_reference = new ReferenceModel();
								rssItems_reference = new ArrayList<ReferenceModel>();

								String url =
										"http://directory-api.example/references/xml/1/fields:id,city_id,speciality_id,name,address,tel,fax,latitude,longitude,email,City.state_id/order_by:name/City.state_id:"
												+ state_id
												+ "/speciality_id:"
												+ dotmedical
														.getSpeciality_id()
												+ "/";

								rssItems_reference = ParsingXML_Reference(url);

								if (test_reference
										&& rssItems_reference.size() != 0) {

									test_updated = true;
									test_update_encours = false;
									test_update_error_reference = false;
									test_update_error = false;
									mHandler_oncreate.post(mUpdateResults);

								} else {
									test_updated = false;
									test_update_encours = false;
									test_update_error_reference = true;
									test_update_error = false;
									mHandler_oncreate.post(mUpdateResults);

								}

							} catch (Exception e) {

								Log.w("---------catch--------",
										"insertionData_Reference");
							}
							dialogProgress.dismiss();
						}
					}.start();

				} else {

					test_updated = false;
					test_update_encours = false;
					test_update_error_reference = true;
					test_update_error = false;
					mHandler_oncreate.post(mUpdateResults);
				}

			} else {

				Log.v("-----------ab_refresh-------------", "Access NO");
				Toast.makeText(this.getApplicationContext(),
						"selectionnez une ville", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.ab_nuit:
			btn_favorie.setVisibility(View.GONE);
			btn_state.setVisibility(View.VISIBLE);
			// Mirror of ab_jour: the bar offers the day item again, and the speciality becomes the
			// first cached id.
			mActionBar.setJour();
			rssListView.setVisibility(View.GONE);

			try {
				// With no cached speciality, get(0) throws and the previous speciality id is kept.
				dotmedical.setSpeciality_id(List_speciality_id.get(0));
			} catch (Exception e) {
				Log.e("setSpeciality_id", "OK");
			}

			if (state_test) {

				if (testconnexion(Url_test)) {
					dialogProgress = ProgressDialog.show(Pharmaciens_List.this,
							"", "Chargement en cours...", true);
					dialogProgress.show();
					new Thread() {
						public void run() {
							try {

								currentRssItem_reference = new ReferenceModel();
								rssItems_reference = new ArrayList<ReferenceModel>();

								String url =
										"http://directory-api.example/references/xml/1/fields:id,city_id,speciality_id,name,address,tel,fax,latitude,longitude,email,City.state_id/order_by:name/City.state_id:"
												+ state_id
												+ "/speciality_id:"
												+ dotmedical
														.getSpeciality_id()
												+ "/";

								rssItems_reference = ParsingXML_Reference(url);
								if (test_reference
										&& rssItems_reference.size() != 0) {
									test_updated = true;
									test_update_encours = false;
									test_update_error_reference = false;
									test_update_error = false;
									mHandler_oncreate.post(mUpdateResults);

								} else {
									test_updated = false;
									test_update_encours = false;
									test_update_error_reference = true;
									test_update_error = false;
									mHandler_oncreate.post(mUpdateResults);

								}

							} catch (Exception e) {

								Log.w("---------catch--------",
										"insertionData_Reference");
							}
							dialogProgress.dismiss();
						}
					}.start();

				} else {

					test_updated = false;
					test_update_encours = false;
					test_update_error_reference = true;
					test_update_error = false;
					mHandler_oncreate.post(mUpdateResults);
				}

			} else {

				Log.v("-----------ab_refresh-------------", "Access NO");
				Toast.makeText(this.getApplicationContext(),
						"selectionnez une ville", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.ab_home:
			// Closes this screen and returns to the previous activity on the back stack.
			this.finish();
		}
	}

	// Rebuilds the state names from rssItems_state; a null rssItems_state is caught and leaves the
	// new list empty.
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

	// Same for cities from rssItems_city; called after the cached cities are read and again after
	// the downloaded cities are stored.
	private void Lists_City_Name() {

		try {
			List_city_name = new ArrayList<String>();
			List_city_name.clear();
			for (int i = 0; i < rssItems_city.size(); i++) {

				List_city_name.add(rssItems_city.get(i).getName() + " ");

			}
		} catch (Exception e) {
			Log.w("---------catch--------", "Lists_City_Name");
		}

	}

	// Appends every cached state row, read as id, cnam and name, to rssItems_state and returns it.
	// The caller must have created rssItems_state and currentRssItem_state; otherwise the
	// NullPointerException is caught and the field is returned as it is.
	public ArrayList<StateModel> pull_Lists() {
		try {
			mDB.openDB();

			Cursor cur = mDB.recupererAtributTabState();

			// The cursor is also closed explicitly below once its rows are copied.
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

	// Appends the cached cities of one state, read as id, state_id, cnam and name, to
	// rssItems_city. Because it appends, callers reset the list first so rows of an earlier state
	// are not mixed in.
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

	// Appends the cached speciality rows matching id, read as id, occupation_id, cnam and name;
	// the details action reads the first one's name.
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

	// Appends the cached references for one city and speciality, reading ten columns in the order
	// id, city_id, speciality_id, name, address, tel, fax, latitude, longitude, email, the order
	// ReferenceModel is built with elsewhere.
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

	// --------------------------------------------Parsing-City-----------------------------------------------------------------------------------------------

	public ArrayList<CityModel> ParsingXML_City(String feedUrlss) {
		// If building the parser throws, parser_city keeps its earlier value; while that is still
		// null, the parse call below throws into its catch and test_city becomes false.
		try {
			parser_city = new AndroidSaxFeedParser(feedUrlss);
		} catch (Exception e) {
			System.out.println("FeedUrl City Erreur" + e);
		}

		// On failure rssItems_city is returned unchanged, which is the empty list the caller has
		// just assigned.
		try {

			rssItems_city = (ArrayList<CityModel>) parser_city
					.parse_CityModel();

			test_city = true;

		} catch (Exception e) {
			test_city = false;
			System.out.println("Parser City Erreur = " + e);
		}
		return rssItems_city;

	}

	// --------------------------------------------Parsing-Reference-----------------------------------------------------------------------------------------------

	public ArrayList<ReferenceModel> ParsingXML_Reference(String feedUrlss) {
		// Same scheme as ParsingXML_City: test_reference records whether parse_ReferenceModel
		// returned, and on failure the empty list set by the caller is returned.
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

	// Inserts every downloaded city, each in its own try, so a failing row is logged and the rest
	// are still written. The city worker calls it after opening the database and deleting the
	// state's cached cities.
	public void insertionData_City() {

		try {

			mDB.openDB();
			for (int i = 0; i < rssItems_city.size(); i++) {

				try {
					mDB.createCityEntry(new CityModel(rssItems_city.get(i)
							.getId(), rssItems_city.get(i).getState_id(),
							rssItems_city.get(i).getCnam(), rssItems_city
									.get(i).getName()));
				} catch (Exception e) {
					Log.w("Erreur Insertion City ", " ");
				}
			}

			mDB.closeDB();
		} catch (Exception e) {
			Log.w("--------catch--------", " insertionData_City ");
		}

	}

	// Same per-row insert for rssItems_reference, building each ReferenceModel from the ten fields
	// in cursor column order.
	public void insertionData_Reference() {

		try {

			mDB.openDB();
			for (int i = 0; i < rssItems_reference.size(); i++) {

				try {
					mDB.createReferenceEntry(new ReferenceModel(rssItems_reference.get(i)
							.getId(), rssItems_reference.get(i).getCity_id(),
							rssItems_reference.get(i).getSpeciality_id(),
							rssItems_reference.get(i).getName(), rssItems_reference.get(i).getAddress(),
							rssItems_reference.get(i).getTel(), rssItems_reference.get(i).getFax(),
							rssItems_reference.get(i).getLatitude(), rssItems_reference.get(i).getLongitude(),
							rssItems_reference.get(i).getEmail()));
				} catch (Exception e) {
					Log.w("Erreur Insertion Reference ", " ");
				}
			}

			mDB.closeDB();
		} catch (Exception e) {
			Log.w("--------catch--------", " insertionData_Reference ");
		}

	}

	// The activity calls this only the first time an id is shown, or again after removeDialog.
	// Both adapters are created from the current name lists, but only the state dialog is built.
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DIALOG_State = null;
		DIALOG_City = null;

		adapter_statesName = new ArrayAdapter<String>(this,

		R.layout.list_categorie, List_state_name);

		adapter_cityName = new ArrayAdapter<String>(this,

		R.layout.list_categorie, List_city_name);

		switch (id) {

		case ID_DIALOG_State:

			dialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.selectGover))
					.setAdapter(adapter_statesName,

							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// BUTTON_POSITIVE (-1) is a button press rather than a list row, so
									// it is ignored before List_state_name.get would be called
									// with a negative index.
									if (which == AlertDialog.BUTTON_POSITIVE)
										return;
									state_name = List_state_name.get(which);
									btn_state.setText(state_name);
									rssListView.setVisibility(View.GONE);
									btn_city.setVisibility(View.GONE);
									state_test = true;

									// The id comes from the row position, not from rssItems_state:
									// row 0 gives "1", and row 4 gives "5".
									state_id = (which + 1) + "";
									dotmedical.setState_id(state_id);
									dotmedical.setState_name(state_name);

									try {

										// The cached cities give city_id, the first city, which
										// the cache fallback in updateResultsInUi uses; with no
										// cached city the catch sets city_id to null.
										mDB.openDB();
										currentRssItem_city = new CityModel();
										rssItems_city = new ArrayList<CityModel>();
										rssItems_city = fetch_Lists_city_id(state_id);
										TestBD_city = rssItems_city.get(0)
												.getName();
										city_id = rssItems_city.get(0).getId();
										btn_state.setVisibility(View.VISIBLE);
										Lists_City_Name();
										mDB.closeDB();
										state_test = true;

									} catch (Exception e) {
										Log.w("Erreur Pull List States", " ");
										TestBD_city = " ";
										city_id = null;
									}

									// Online, two workers start at once: one loads the references
									// for the list, the other refreshes the state's cached cities.
									// Only the reference worker sets the result flags and posts
									// mUpdateResults.
									if (testconnexion(Url_test)) {
										dialogProgress = ProgressDialog.show(
												Pharmaciens_List.this, "",
												"Chargement en cours...", true);
										dialogProgress.show();
										btn_state
												.setVisibility(View.VISIBLE);
										new Thread() {
											public void run() {

												try {

													currentRssItem_reference = new ReferenceModel();
													rssItems_reference = new ArrayList<ReferenceModel>();

													// Same references feed as the action bar reloads,
													// filtered by this state and the current speciality.
													String url =
															"http://directory-api.example/references/xml/1/fields:id,city_id,speciality_id,name,address,tel,fax,latitude,longitude,email,City.state_id/order_by:name/City.state_id:"
																	+ state_id
																	+ "/speciality_id:"
																	+ dotmedical
																			.getSpeciality_id()
																	+ "/";

													rssItems_reference = ParsingXML_Reference(url);

													if (test_reference
															&& rssItems_reference
																	.size() != 0) {

														test_updated = true;
														test_update_encours = false;
														test_update_error_reference = false;
														test_update_error = false;
														mHandler_oncreate
																.post(mUpdateResults);

													} else {
														test_updated = false;
														test_update_encours = false;
														test_update_error_reference = true;
														test_update_error = false;
														mHandler_oncreate
																.post(mUpdateResults);

													}

												} catch (Exception e) {

													Log.w("---------catch--------",
															"insertionData_Reference");
												}
												dialogProgress.dismiss();
											}
										}.start();
										// Downloads the state's cities. After a successful parse,
										// the cached cities of the state are deleted and replaced,
										// and city_name and city_id are then taken from the first
										// downloaded city.
										new Thread() {
											public void run() {

												try {

													currentRssItem_city = new CityModel();
													rssItems_city = new ArrayList<CityModel>();
													String url =
															"http://directory-api.example/cities/xml/fields:id,cnam,state_id,name/state_id:"
																	+ state_id
																	+ "/";

													rssItems_city = ParsingXML_City(url);

													if (test_city) {

														try {
															mDB.openDB();
															mDB.Delete_city(state_id);
															insertionData_City();

															mDB.closeDB();
														} catch (Exception e) {
															Log.w("----------catch()-----------",
																	"ERRORRRRR Delete_insert city");
														}
														Lists_City_Name();
														// This throws if the feed had no cities. The outer
														// catch then logs the error, and city_name and
														// city_id keep their old values.
														city_name = List_city_name
																.get(0);
														city_id = rssItems_city.get(0).getId();

													}

												} catch (Exception e) {

													Log.w("---------catch--------",
															"insertionData_City");
												}

											}
										}.start();

									} else {
										// Offline, only the no-connection flag is set, so the list
										// stays hidden and no cache fallback runs from the dialog.
										test_updated = false;
										test_update_encours = false;
										test_update_error_reference = false;
										test_update_error = true;
										mHandler_oncreate.post(mUpdateResults);
									}

								}
							}).create();

			break;

		}

		return dialog;
	}

	// Only the city dialog is removed when dismissed, so it is rebuilt the next time it is shown;
	// the state dialog is kept and reused with the adapter made at its first creation.
	@Override
	protected void onPrepareDialog(final int id, Dialog dialog, Bundle args) {
		switch (id) {
		case ID_DIALOG_City:
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					removeDialog(ID_DIALOG_City);
				}
			});
			break;
		default:
			super.onPrepareDialog(id, dialog, args);

		}

	}

	// The lifecycle overrides below only call the superclass inside a try, logging any exception
	// instead of letting it propagate.
	@Override
	protected void onResume() {
		try {

			super.onResume();

		} catch (Exception e) {
			Log.w("----------------catch-------------",
					"onResume from PharmacyList");

		}
	}

	@Override
	protected void onPause() {

		try {

			super.onPause();

		} catch (Exception e) {
			Log.w("----------------catch-------------",
					"onPause from PharmacyList");

		}

	}

	@Override
	protected void onRestart() {
		try {
			super.onRestart();
		} catch (Exception e) {
			Log.w("----------------catch-------------",
					"onRestart from PharmacyList");

		}

	}

	@Override
	protected void onStop() {
		try {
			super.onStop();
		} catch (Exception e) {
			Log.w("----------------catch-------------",
					"onStop from PharmacyList");

		}

	}

	@Override
	public void onDestroy() {
		try {
			super.onDestroy();
		} catch (Exception e) {
			Log.w("----------------catch-------------",
					"onDestroy from PharmacyList");

		}

	}

	// --------------------------Affiche Listes
	public void affiche(ArrayList<ReferenceModel> rssItems) {

		// Builds a new adapter over the given list each time and attaches it; if that fails, it
		// shows a toast, sets RESULT_OK and finishes the activity.
		try {

			customItemAdapter_reference = new CustomItemAdapter_Reference(this,
					R.layout.class_pharmaciens_list_item, rssItems);
			rssListView.setAdapter(customItemAdapter_reference);
			customItemAdapter_reference.notifyDataSetChanged();

		} catch (Exception e) {

			System.out.println("Custom Adapter Erreur" + e);
			Toast.makeText(getApplicationContext(), "Erreur Custom Adapter ",
					Toast.LENGTH_LONG).show();

			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();

		}
	}

	// ACTION_CALL places the call directly instead of opening the dialer, which needs the
	// CALL_PHONE permission; an empty number does nothing.
	private void performDial(String numberString) {
		if (!numberString.equals("")) {
			Uri number = Uri.parse("tel:" + numberString);
			Intent dial = new Intent(Intent.ACTION_CALL, number);
			startActivity(dial);

		}

	}

	// Blocks the calling thread for up to 5 s to connect and 2 s to read. Returns true only for
	// response code 200, so a 404 or a timeout gives false. MalformedURLException is caught before
	// IOException, which it extends.
	public boolean testconnexion(String urlwebsite) {
		boolean test = false;
		try {
			URL url = new URL(urlwebsite);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			// Asks the server to close the connection after this single request.
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(5000);
			urlc.setReadTimeout(2000);
			urlc.connect();
			if (urlc.getResponseCode() == 200) {
				test = true;
			}
			urlc.disconnect();
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			test = false;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return test;
	}

	// Clears both lists, then, for each cached speciality of the occupation, stores the id from
	// column 0 and the name from column 3. There is no catch here, so a database error reaches the
	// caller's catch, which leaves the lists cleared or partly filled.
	private void pull_List_speciality_name_id(String occupation) {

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

	// Like fetch_List_reference_id, but keyed only by occupation id; the favourites action uses
	// it.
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

	// --------------------------------------------Parsing-Speciality-----------------------------------------------------------------------------------------------

	public ArrayList<SpecialityModel> ParsingXML_Speciality(String feedUrlss) {
		// Same scheme as ParsingXML_City for specialities; test_speciality gates the cache rewrite
		// in onCreate.
		try {
			parser_speciality = new AndroidSaxFeedParser(feedUrlss);
		} catch (Exception e) {
			System.out.println("FeedUrl City Erreur" + e);
		}

		try {

			rssItems_speciality = (ArrayList<SpecialityModel>) parser_speciality
					.parse_SpecialityModel();
			test_speciality = true;

		} catch (Exception e) {
			test_speciality = false;
			System.out.println("Parser City Erreur = " + e);
		}
		return rssItems_speciality;

	}

	// Per-row inserts like insertionData_City, but with no outer try, so an openDB failure
	// propagates to the worker's catch in onCreate, which calls this while it already has the
	// database open.
	public void insertionData_Speciality() {

		mDB.openDB();
		for (int i = 0; i < rssItems_speciality.size(); i++) {

			try {
				mDB.createSpecialityEntry(new SpecialityModel(
						rssItems_speciality.get(i).getId(),
						rssItems_speciality.get(i).getOccupation_id(),
						rssItems_speciality.get(i).getCnam(),
						rssItems_speciality.get(i).getName()));
			} catch (Exception e) {
				Log.i("Erreur Insertion Speciality ", " ");
			}
		}

		mDB.closeDB();

	}
}
