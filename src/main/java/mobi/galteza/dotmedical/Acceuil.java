/*
 * Home screen that shows the occupations as a cover flow, keeps a title line in step with the
 * selected cover, and opens a tab screen for the occupation picked. Picking a cover or one of the
 * static buttons stores an occupation id in the static field and on the DotMedical object, then
 * starts Tabs_Pharmacy for id "4" and Tabs_Dotmedical for the others. setOccupation probes a test
 * URL, then on a worker thread downloads the specialities XML for the occupation and replaces that
 * occupation's rows in the local database. The parse result is passed through the static
 * rssItems_speciality list, so ParsingXML_Speciality must run before insertionData_Speciality.
 */
package mobi.galteza.dotmedical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotmedical.coverflow.CoverFlow;
import mobi.galteza.dotmedical.coverflow.ReflectingImageAdapter;
import mobi.galteza.dotmedical.coverflow.ResourceImageAdapter;
import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.parser.AndroidSaxFeedParser;
import mobi.galteza.dotmedical.parser.BaseFeedParser;
import mobi.galteza.dotmedical.tabs.Tabs_Dotmedical;
import mobi.galteza.dotmedical.tabs.Tabs_Pharmacy;

public class Acceuil extends Activity implements View.OnClickListener {
	/**
	 * Written by every click path and by setOccupation, and read by the worker thread when it
	 * builds the download URL.
	 */
	private static String occupation_id;
	private static String speciality_name;
	static CoverFlow reflectingCoverFlow;

	boolean exist = false;
	
	/**
	 * Set by ParsingXML_Speciality: true only when the parse threw nothing. It decides whether the
	 * database rows are replaced.
	 */
	public boolean test_speciality;
	/**
	 * Filled by ParsingXML_Speciality and walked by insertionData_Speciality. Because it is
	 * static, every instance of this activity shares it.
	 */
	public static ArrayList<SpecialityModel> rssItems_speciality;
	public static SpecialityModel currentRssItem_speciality;
	BaseFeedParser parser_speciality;
	
	String TestBD_speciality;
	public DBhelper mDB;
	
	ProgressDialog dialogProgress;
	/**
	 * Probed by testconnexion before any download. Only an HTTP 200 reply counts as online.
	 */
	public String Url_test = "http://www.google.fr";
	private ImageView banner,bannerBottom;
	static Button btn_medecins,btn_laboratoires,btn_physiotherapeutes,btn_pharmaciens,btn_dentistes,btn_radiologues;
	private TextView textView;
	private DotMedical dotmedical;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_acceuil);


		dotmedical = new DotMedical();

		mDB = new DBhelper(this);
		banner = (ImageView) findViewById(R.id.banner);
		bannerBottom = (ImageView) findViewById(R.id.bannerBottom);

		banner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String url = "http://www.vendor.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				}
		});
		
		bannerBottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				String url = "http://www.vendor.example/";
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
				}
		});
		
		// Resolves the view id by name at run time, so the name must match an id in the layout of
		// this package.
		textView = (TextView) findViewById(getResources().getIdentifier("statusText", "id", "mobi.galteza.dotmedical"));
		// The font's asset path comes from a string resource, not from a literal.
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font_title));  
		textView.setTypeface(font);

		reflectingCoverFlow = (CoverFlow) findViewById(getResources().getIdentifier("coverflowReflect", "id", "mobi.galteza.dotmedical"));
		setupCoverFlow(reflectingCoverFlow, true);

	}
	
	
	
	/* COVERFLOW TITLE*/
	private void setupCoverFlow(CoverFlow mCoverFlow, boolean reflect) {
		BaseAdapter coverImageAdapter;
		// The reflecting adapter wraps the plain resource adapter rather than replacing it, so
		// both read the same images.
		if (reflect) {
			coverImageAdapter = new ReflectingImageAdapter(new ResourceImageAdapter(this));
		} else {
			coverImageAdapter = new ResourceImageAdapter(this);
		}

		mCoverFlow.setAdapter(coverImageAdapter);
		// The title is set by hand for the same index 1, so the text matches the first cover
		// before any selection callback fires.
		mCoverFlow.setSelection(1, true);
		textView.setText(DotMedical.DEFAULT_RESOURCE_LIST_TITLE[1]);

		setupListeners(mCoverFlow);
	}

	private void setOccupation(String occupId) {
		occupation_id = occupId;
		dotmedical.setOccupation_id(occupation_id);

		// When the probe fails, nothing is shown and nothing is downloaded.
		if (testconnexion(Url_test)) {
			// The dialog opens before the thread starts and closes at the end of run(). The outer
			// catch swallows any failure, so the dismiss line is still reached.
			dialogProgress = ProgressDialog.show(Acceuil.this, "", "Chargement en cours...", true);
			dialogProgress.show();
			new Thread() {
				public void run() {
					// EXTRACT SPECIALITIES
					try {
						currentRssItem_speciality = new SpecialityModel();
						rssItems_speciality = new ArrayList<SpecialityModel>();
						// For occupation "4", the URL ends in ".../occupation_id:4/".
						String url_speciality = "http://api.vendor.example/specialities/xml/fields:id,cnam,occupation_id,name/occupation_id:".concat(occupation_id + "/");
						rssItems_speciality = ParsingXML_Speciality(url_speciality);


						// An empty list makes get(0) throw. The outer catch then takes it, and the
						// delete and insert are skipped.
						if (test_speciality) {

							dotmedical.setSpeciality_id(rssItems_speciality.get(0).getId());
							try {
								// DELETE AND INSERT SPECIALITIES INTO MY DATABASE 
								mDB.openDB();
								// DELETE SPECIALITIES FROM MY DATABASE
								mDB.Delete_speciality(occupation_id);

								insertionData_Speciality();
								mDB.closeDB();
							} catch (Exception e) {
								Log.w("----------catch()-----------", "ERRORRRRR Delete_insert speciality");
							}
						} 
					}catch (Exception e) {
					}

					dialogProgress.dismiss();
				}
			}.start();
		}
	}

	private void setupListeners(CoverFlow mCoverFlow) {
		mCoverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Maps positions to occupation ids: 0→"2", 1→"4" (pharmacy tabs), 2→"3", 3→"1",
				// 4→"6", 5→"5". This is the same mapping as the button branches in onClick. Any
				// other position does nothing.
				switch (position) {
				case 0: occupation_id = "2"; dotmedical.setOccupation_id(occupation_id);{
					Intent intent = new Intent(Acceuil.this, Tabs_Dotmedical.class);
					startActivity(intent); 
				}break;
				case 1: occupation_id = "4"; dotmedical.setOccupation_id(occupation_id);{
					Intent intent = new Intent(Acceuil.this, Tabs_Pharmacy.class);
					startActivity(intent);
				}break;
				case 2: occupation_id = "3"; dotmedical.setOccupation_id(occupation_id);{
					Intent intent = new Intent(Acceuil.this, Tabs_Dotmedical.class);
					startActivity(intent);
				}break;
				case 3: occupation_id = "1"; dotmedical.setOccupation_id(occupation_id);{
					Intent intent = new Intent(Acceuil.this, Tabs_Dotmedical.class);
					startActivity(intent);
				}break;
				case 4: occupation_id = "6"; dotmedical.setOccupation_id(occupation_id);{
					Intent intent = new Intent(Acceuil.this, Tabs_Dotmedical.class);
					startActivity(intent);
				}break;
				case 5: occupation_id = "5"; dotmedical.setOccupation_id(occupation_id);{
					Intent intent = new Intent(Acceuil.this, Tabs_Dotmedical.class);
					startActivity(intent);
				}break;
				default: break;
				}
			}
		});

		mCoverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Indexes the title array by position, so the array needs one entry for each
				// adapter position.
				textView.setText(DotMedical.DEFAULT_RESOURCE_LIST_TITLE[position]);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				textView.setText("Nothing clicked!");
			}
		});


	}



	/**
	 * Matches the clicked view by reference against the static buttons. A view that matches none
	 * of them does nothing.
	 */
	public void onClick(View v) {

		if (v == btn_medecins) {
			occupation_id = "2";
			dotmedical.setOccupation_id(occupation_id);
			Intent intent = new Intent(this,Tabs_Dotmedical.class);
			startActivity(intent); 
		} else if (v == btn_pharmaciens) {
			occupation_id = "4";
			dotmedical.setOccupation_id(occupation_id);
			Intent intent = new Intent(this,
					Tabs_Pharmacy.class);
			startActivity(intent);
		} else if (v == btn_dentistes) {
			occupation_id = "3";
			dotmedical.setOccupation_id(occupation_id);
			Intent intent = new Intent(this,
					Tabs_Dotmedical.class);
			startActivity(intent);
		} else if (v == btn_laboratoires) {
			occupation_id = "1";
			dotmedical.setOccupation_id(occupation_id);
			Intent intent = new Intent(this,
					Tabs_Dotmedical.class);
			startActivity(intent);
		} else if (v == btn_radiologues) {
			occupation_id = "6";
			dotmedical.setOccupation_id(occupation_id);
			Intent intent = new Intent(this,
					Tabs_Dotmedical.class);
			startActivity(intent);
		} else if (v == btn_physiotherapeutes) {
			occupation_id = "5";
			dotmedical.setOccupation_id(occupation_id);
			Intent intent = new Intent(this,
					Tabs_Dotmedical.class);
			startActivity(intent);
		}
	}

	// PARSING ET INSERTION SPECIALITIES XML - Debut
	public ArrayList<SpecialityModel> ParsingXML_Speciality(String feedUrlss) {
		try {
			// If the constructor throws, parser_speciality keeps its earlier value, which is null
			// on the first call. The parse below then throws too, and test_speciality ends up
			// false.
			parser_speciality = new AndroidSaxFeedParser(feedUrlss);
		} catch (Exception e) {
			System.out.println("FeedUrl City Erreur" + e);
		}

		try {
			// On failure, the static list keeps whatever it held before, and the method still
			// returns it.
			rssItems_speciality = (ArrayList<SpecialityModel>) parser_speciality
			.parse_SpecialityModel();
			test_speciality = true;
		} catch (Exception e) {
			test_speciality = false;
			System.out.println("Parser City Erreur = " + e);
		}

		return rssItems_speciality;
	}


	/**
	 * Copies each parsed item into a new SpecialityModel before inserting it. A row that fails is
	 * skipped so the rest still go in, and a failure to open the database ends the method
	 * silently.
	 */
	public void insertionData_Speciality() {
		try {
			mDB.openDB();
			for(int i=0;i<rssItems_speciality.size();i++) {
				try {
					mDB.createSpecialityEntry(new SpecialityModel(rssItems_speciality.get(i).getId(),rssItems_speciality.get(i).getOccupation_id(),rssItems_speciality.get(i).getCnam(),rssItems_speciality.get(i).getName()));
				} catch (Exception e) {}
			}

			mDB.closeDB();

		} catch (Exception e) {
		}
	}
	// PARSING ET INSERTION SPECIALITIES XML - Fin

	public boolean testconnexion(String urlwebsite) {
		// Returns true only for HTTP 200. Other status codes, a malformed URL, a timeout or any
		// other IO error give false.
		boolean test1 = false;
		try {
			URL url = new URL(urlwebsite);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("Connection", "close");
			// The connection gets 5 seconds to open and 2 seconds for each read, which keeps the
			// probe short when offline.
			urlc.setConnectTimeout(5000);							 // Timout in millisecounds
			urlc.setReadTimeout(2000); 

			urlc.connect();

			// getResponseCode sends the request and reads the status line, so network errors
			// surface here as IOException.
			if (urlc.getResponseCode() == 200) {
				test1 =  true; 
			}


		} catch (MalformedURLException e1) {

			e1.printStackTrace();
			test1 = false;
		} catch (IOException e) {

			e.printStackTrace();
		}
		return test1;
	}

}
