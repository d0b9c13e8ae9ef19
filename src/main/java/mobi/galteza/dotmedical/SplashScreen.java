/*
 * Shows a splash layout, reads the stored states from the local database and resets the database
 * when that read fails. If an HTTP probe answers 200, a background thread then fetches the
 * server's state count. When that count is higher than the number of stored rows, the thread
 * downloads the full state list and replaces the stored rows. The parsing methods hand their
 * results back through the shared static lists and the test_state/test_state_nbr flags, and the
 * thread reads them to decide what to do. One second after creation the handler opens Acceuil, and
 * onStop finishes this activity.
 */
package mobi.galteza.dotmedical;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mobi.galteza.dotmedical.models.StateModel;
import mobi.galteza.dotmedical.models.State_Count;
import mobi.galteza.dotmedical.parser.AndroidSaxFeedParser;
import mobi.galteza.dotmedical.parser.BaseFeedParser;

public class SplashScreen extends Activity {

	private static DotMedical dotmedical;
	protected ProgressDialog myProgressDialog;
	private static final int STOPSPLASH = 0;
	private static final long SPLASHTIME = 1000;
	BaseFeedParser parser_state;
	public static StateModel currentRssItem_state;
	public static ArrayList<StateModel> rssItems_state;
	public static State_Count currentRssItem_state_nbr;
	public static ArrayList<State_Count> rssItems_state_nbr;
	private static boolean testFirstSplashtime=false;
	public DBhelper mDB;
	public static int state_nbr_bd;
	public boolean test_state_nbr;
	public boolean test_state;
	boolean exist = false;
	public String Url_test="http://www.google.fr";
	String TestBD;
	

	/**
	 * The handler is created with the activity on the main thread. When it gets STOPSPLASH it
	 * starts Acceuil. This runs whether or not the background refresh has finished.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				/* CREATE AN INTENT THAT WILL START THE MAIN ACTIVITY */
				Intent intent = new Intent(SplashScreen.this, Acceuil.class);
				SplashScreen.this.startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/** CALLED WHEN THIS ACTIVITY IS CREATED **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_splash_screen);
		Message msg = new Message();
		msg.what = STOPSPLASH;
		
		dotmedical = new DotMedical();
		mDB=new DBhelper(this);
		rssItems_state_nbr = new ArrayList<State_Count>();
		
		// If the read fails, state_nbr_bd stays 0, so any positive count from the server causes a
		// download.
		state_nbr_bd=0;
		try{
			mDB.openDB();
			currentRssItem_state = new StateModel();
			rssItems_state = new ArrayList<StateModel>();
			rssItems_state=pull_Lists();
			// get(0) throws on an empty list. An empty table therefore ends in the catch, just
			// like a missing table.
			TestBD= rssItems_state.get(0).getName();	
			state_nbr_bd=rssItems_state.size();
			mDB.closeDB();
		}
		catch(Exception e){//table existe pas (pull_List) 
			Log.i("Erreur Pull List States", " ");
			TestBD=" ";
		}
		// The catch assigns this same string literal, so this branch runs after any failure in the
		// read above and resets the database.
		if(TestBD==" "){
			mDB.Reset();
		}
		
		// The probe runs on the calling thread before the refresh thread starts. It can block
		// onCreate until its connect or read timeout runs out.
		if(testconnexion(Url_test))
		{
			try {
				// Refresh the stored states when the server reports more than the local database holds
				Runnable r1 = new Runnable() {

					@Override
					public void run() {
						currentRssItem_state_nbr = new State_Count();
						rssItems_state_nbr = new ArrayList<State_Count>();
						rssItems_state_nbr=ParsingXML_States_nbr("http://api.example/states/xml/find_mode:count");
						// The state list is downloaded again only when the count parse succeeded
						// and the server reports more states than are stored locally. The count
						// arrives as a string: an empty count list or non-numeric text throws,
						// and the catch below keeps the stored states.
						try {
							if ((test_state_nbr) && (Integer.parseInt(rssItems_state_nbr.get(0).getNbr()) > state_nbr_bd)){
								currentRssItem_state = new StateModel();
								rssItems_state = new ArrayList<StateModel>();
								rssItems_state=ParsingXML_States("http://api.example/states/xml/fields:id,cnam,name/");
								if(test_state){
									try{
										mDB.openDB();
										mDB.Delete_state();
										insertionData_States();
										mDB.closeDB();
									}
									catch(Exception e){
										Log.w("------catch()-----", "ERRORRRRR Delete_insert state");
									}
								
								}
							}
							else{
								Log.v("pas de nouvelle ville", "OK");
							}
						} catch (Exception e) {
							Log.w("------catch()-----", "States count");
						}
					}
				};
				// The thread is started and never joined. The splash delay below counts from this
				// point, not from when the refresh finishes.
				new Thread(r1).start();
			}
			
			catch (Exception e) {
				Log.i("---------catch--------", "insertionData_States");
			}
		}
		else
		{
			Toast.makeText( getApplicationContext() , "Verifier votre Connexion Inrernet",Toast.LENGTH_LONG).show();
		}
		
		
		
		// Both branches post the same one-second message. The static flag only records that a
		// splash has already run in this process.
		if(testFirstSplashtime==false){
			splashHandler.sendMessageDelayed(msg, SPLASHTIME);
			testFirstSplashtime=true;
		}else{
			splashHandler.sendMessageDelayed(msg, SPLASHTIME);
		}
	}
	/**
	 * One StateModel object is refilled for each cursor row, and copy() is added to the list, so
	 * each entry is a separate object. Rows are appended to rssItems_state, which the caller sets
	 * to a new list just before this call. On an exception, the rows gathered so far are returned.
	 */
	public ArrayList<StateModel> pull_Lists() {
		try {
		  Cursor cur = mDB.recupererAtributTabState();
		  startManagingCursor(cur);
		  if (cur.moveToFirst()) {
		    do {
			  	currentRssItem_state.setId(cur.getString(0));
			  	currentRssItem_state.setCnam(cur.getString(1));
			  	currentRssItem_state.setName(cur.getString(2));
			  	rssItems_state.add(currentRssItem_state.copy());
		    } while(cur.moveToNext());
		  }
		  cur.close();
		} catch (Exception e) {
			Log.i("---------catch--------", "pull_Lists");
		}
		return rssItems_state;
		
	}
	/**
	 * Each downloaded state is rebuilt from its id, cnam and name and inserted. A failing row is
	 * logged and skipped, and the loop goes on with the next one.
	 */
	public void insertionData_States() {
		try{
			mDB.openDB();
			for(int i=0; i< rssItems_state.size() ;i++)
			{
				try {
					mDB.createStateEntry(new StateModel(rssItems_state.get(i).getId(),rssItems_state.get(i).getCnam(),rssItems_state.get(i).getName()));
				} catch(Exception e){
					Log.i("Erreur Insertion State ", " ");
				}
				mDB.closeDB();
			}
			mDB.closeDB();
		}
		catch  (Exception e){
			Log.i("--------catch--------", " insertionData_State ");
		}
	}
	/**
	 * test_state is true only when parse_StateModel returns, and only then is the list passed to
	 * dotmedical. On failure, rssItems_state keeps its earlier value, which the refresh thread has
	 * just set to an empty list. If the parser constructor throws, parser_state is left as it was,
	 * and a null parser lands in the second catch.
	 */
	public ArrayList<StateModel> ParsingXML_States(String feedUrlss) {

		try {
			parser_state = new AndroidSaxFeedParser(feedUrlss);
		} catch (Exception e) {
			System.out.println("FeedUrl Erreur" + e);
		}
		try {
			rssItems_state = (ArrayList<StateModel>) parser_state
					.parse_StateModel();
			test_state=true;
			dotmedical.set_List_StateModel(rssItems_state);
			
		} catch (Exception e) {
			test_state=false;
			System.out.println("Parser Erreur = " + e);
		}

		return rssItems_state;
	}
	/**
	 * test_state_nbr is set to true only when parse_StateCount returns normally. The returned list
	 * is whatever rssItems_state_nbr holds after that attempt.
	 */
	public ArrayList<State_Count> ParsingXML_States_nbr(String feedUrlss) {

		try {
			parser_state = new AndroidSaxFeedParser(feedUrlss);
		} catch (Exception e) {
			System.out.println("FeedUrl Erreur" + e);
		}
		try {
			rssItems_state_nbr = (ArrayList<State_Count>) parser_state
					.parse_StateCount();
			test_state_nbr=true;
		} catch (Exception e) {
			test_state=false;
			System.out.println("Parser Erreur = " + e);
		}

		return rssItems_state_nbr;
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onStop();
	}

	/**
	 * Because of finish(), the splash is closed once another activity covers it, so going back
	 * from Acceuil does not return here.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}
	/**
	 * Returns true only for response code 200. The connect timeout is 5000 ms and the read timeout
	 * is 2000 ms. Any other code, a malformed URL or an IOException gives false.
	 */
	public boolean testconnexion(String urlwebsite){
		try {
			
			URL url = new URL(urlwebsite);
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("Connection", "close");
			urlc.setConnectTimeout(5000);
			urlc.setReadTimeout(2000);
			urlc.connect();
			if	(urlc.getResponseCode() == 200) {
				urlc.disconnect();
				return true;
			} else {
				urlc.disconnect();
				return false;
			}
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
}
