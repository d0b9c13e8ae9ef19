/*
 * Wraps one SQLite database of four text-keyed tables (state, speciality, city, reference) behind
 * insert, delete, clear and query methods that return raw Cursors. The nested DatabaseHelper
 * creates the schema and empties tables, while the outer class keeps one handle, mDb, and an
 * opened flag so openDB and closeDB can be called repeatedly. Each create*Entry and Reset* method
 * opens and then closes the database itself. Every query and Delete_* method uses mDb as it
 * stands, so callers must call openDB or getHandle before them, and again after any insert or
 * reset. Query failures are printed and come back as a null Cursor.
 */
package mobi.galteza.dotmedical;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import mobi.galteza.dotmedical.models.CityModel;
import mobi.galteza.dotmedical.models.ReferenceModel;
import mobi.galteza.dotmedical.models.SpecialityModel;
import mobi.galteza.dotmedical.models.StateModel;

public class DBhelper 
{
/**
 * File name handed to SQLiteOpenHelper, which keeps the database under this name in the app's
 * private databases directory.
 */
private static final String DATABASE_NAME = "DotMedicalDB";

/**
 * SQLiteOpenHelper calls onUpgrade by itself only when this value is raised above the version
 * stored in the database file.
 */
private static final int DATABASE_VERSION = 1;

/**
 * Owns the connection; closing the helper also closes the database it handed out as mDb.
 */
private DatabaseHelper mDbHelper;
/**
 * Stays null until the first openDB. After closeDB it still points at the closed database, so it
 * must not be used until openDB runs again.
 */
private SQLiteDatabase mDb;
private final Context mCtx;
/**
 * Lets openDB reuse the open handle and lets closeDB close only when something is open.
 */
private boolean opened = false;

/**
 * Static, so it lives for the whole process and is shared by every DBhelper: once onCreate has
 * built the tables it is true, and later onCreate calls do nothing.
 */
private static boolean testdb = false;

/**
 * State table
 */
    public static final String STATE_TABLE = "state";    
    public static final String state_id = "state_id";
    public static final String state_cnam = "state_cnam";
    public static final String state_name = "state_name";
    
    /**
     * Every column, ids included, is text, so ids compare as strings: "10" and "010" are different
     * keys. The primary key rejects a second row with the same state_id.
     */
    private static final String CREATE_STATE_TABLE =
            "create table state ("+ state_id +" text primary key, "
            + state_cnam +" text, "+ state_name +" text);";
    
    
    /**
     * Speciality table
     */    
        public static final String SPECIALITY_TABLE = "speciality";    
        public static final String speciality_id = "speciality_id";
        public static final String speciality_occupation_id = "speciality_occupation_id";
        public static final String speciality_cnam = "speciality_cnam";
        public static final String speciality_name = "speciality_name";

        /**
         * speciality_occupation_id is the parent key that Delete_speciality and the occupation
         * queries filter on; no constraint ties it to another table.
         */
        private static final String CREATE_SPECIALITY_TABLE = 
                "create table speciality ("+ speciality_id +" text primary key, "
                + speciality_occupation_id +" text, "+ speciality_cnam +" text, "+ speciality_name +" text);";
        
        /**
         * City table
         */    
            public static final String CITY_TABLE = "city";    
            public static final String city_id = "city_id";
            public static final String city_state_id = "city_state_id";
            public static final String city_cnam = "city_cnam";
            public static final String city_name = "city_name";

            /**
             * city_state_id links a city to state.state_id, as the join in fetch_city_state_name
             * uses. Nothing enforces the link, so a city can name an absent state, and that city
             * then drops out of the join.
             */
            private static final String CREATE_CITY_TABLE = 
                    "create table city ("+ city_id +" text primary key, "
                    + city_state_id +" text, "+ city_cnam +" text, "+ city_name +" text);";
            
            /**
             * Reference table
             */    
                public static final String REFERENCE_TABLE = "reference";    
                public static final String reference_id = "reference_id";
                public static final String reference_city_id = "reference_city_id";
                public static final String reference_speciality_id = "reference_speciality_id";
                public static final String reference_name = "reference_name";
                public static final String reference_address = "reference_address";
                public static final String reference_tel = "reference_tel";
                public static final String reference_fax = "reference_fax";
                public static final String reference_latitude = "reference_latitude";
                public static final String reference_longitude = "reference_longitude";
                public static final String reference_email = "reference_email";
                

                /**
                 * Latitude and longitude are text columns too, so comparisons on them are textual.
                 * reference_city_id and reference_speciality_id are the pair that Delete_reference
                 * and fetch_List_reference_id filter on together.
                 */
                private static final String CREATE_REFERENCE_TABLE =
                        "create table reference ("+ reference_id +" text primary key, "
                        + reference_city_id +" text, "+ reference_speciality_id +" text, "+ reference_name +" text, "+ reference_address +" text, " + reference_tel +" text, " + reference_fax +" text, " + reference_latitude +" text, " + reference_longitude +" text, " + reference_email +" text);";


/**
 * Data base Init
 */

    public DBhelper(Context ctx) 
    {
        this.mCtx = ctx;
        // Building the helper does not touch the file. The database is created or opened only at
        // the first getWritableDatabase call in openDB.
        this.mDbHelper = new DatabaseHelper(mCtx);
    }

    /**
     * Runs onCreate directly. The first time in the process this drops and recreates all four
     * tables; after that testdb is already true and onCreate does nothing, so only onUpgrade's
     * emptying of state takes effect. Example: first call after launch gives four empty tables, a
     * second call only deletes state rows. The final closeDB means queries need a fresh openDB.
     */
    public void Reset()
    {
    	openDB();
    	mDbHelper.onCreate(mDb);
    	mDbHelper.onUpgrade(mDb, 1, 1);
    	closeDB();
    	
    }

    /**
     * Empties only the speciality table, opening and closing the database around the delete. The
     * two version arguments are not read.
     */
    public void Reset_specialty()
    {
    	openDB();
    	mDbHelper.onUpgrade_speciality(mDb, 1, 1);
    	closeDB();
    	
    }

    /**
     * Same open, empty and close sequence as Reset_specialty, for the city table.
     */
    public void Reset_city()
    {
    	openDB();
    	mDbHelper.onUpgrade_city(mDb, 1, 1);
    	closeDB();
    	
    }
    /**
     * Same open, empty and close sequence, for the reference table.
     */
    public void Reset_reference()
    {
    	openDB();
    	mDbHelper.onUpgrade_reference(mDb, 1, 1);
    	closeDB();
    	
    }

    /**
     * getWritableDatabase runs only when the flag says closed. On the very first call it creates
     * the file, which triggers onCreate. If it throws SQLiteException, control leaves before
     * opened is set, so the flag stays false.
     */
    public SQLiteDatabase openDB() 
    {
    	if(opened == false) {
    		mDb = mDbHelper.getWritableDatabase();
    	}
        opened = true;
    	return mDb;
    }

    /**
     * Alias for openDB. The handle stays valid only until the next closeDB, which every insert and
     * Reset* method performs.
     */
    public SQLiteDatabase getHandle()
    {
        return openDB();
    }
    
    /**
     * The flag is cleared even when it was already false, so a second call just leaves it false.
     */
    public void closeDB() 
    {
    	if(opened == true) {
    		mDbHelper.close();
    	}
        opened = false;
    }
    
    /**
     * Insert entrys
     */

    public void createStateEntry(StateModel state1)
    {
    	// Opens and closes per row, so inserting n states opens and closes the database n times
    	// and leaves mDb closed for any query that follows.
    	openDB();
        ContentValues cv = new ContentValues();
        
        cv.put(state_id, state1.getId());
        cv.put(state_cnam, state1.getCnam());
        cv.put(state_name, state1.getName());
   	 	// insert reports a failure, such as a repeated state_id, by returning -1 instead of
   	 	// throwing. The value is not checked, so the earlier row is kept. A null getter value is
   	 	// stored as SQL NULL.
   	 	mDb.insert(STATE_TABLE, null, cv);
        closeDB();
    }
    
    public void createSpecialityEntry(SpecialityModel speciality1)
    {
    	openDB();
        ContentValues cv = new ContentValues();
        
        cv.put(speciality_id, speciality1.getId());
        cv.put(speciality_occupation_id, speciality1.getOccupation_id());
        cv.put(speciality_cnam, speciality1.getCnam());
        cv.put(speciality_name, speciality1.getName());
   	 	// Same -1 return on a repeated speciality_id; the first row stays.
   	 	mDb.insert(SPECIALITY_TABLE, null, cv);
        closeDB();
    }

    public void createCityEntry(CityModel city1)
    {
    	openDB();
        ContentValues cv = new ContentValues();
        
        cv.put(city_id, city1.getId());
        cv.put(city_state_id, city1.getState_id());
        cv.put(city_cnam, city1.getCnam());
        cv.put(city_name, city1.getName());
   	 	mDb.insert(CITY_TABLE, null, cv);
        closeDB();
    }


    public void createReferenceEntry(ReferenceModel reference1)
    {
    	openDB();
        ContentValues cv = new ContentValues();
        
        cv.put(reference_id, reference1.getId());
        cv.put(reference_city_id, reference1.getCity_id());
        cv.put(reference_speciality_id, reference1.getSpeciality_id());
        cv.put(reference_name, reference1.getName());
        cv.put(reference_address, reference1.getAddress());
        cv.put(reference_tel, reference1.getTel());
        cv.put(reference_fax, reference1.getFax());
        cv.put(reference_latitude, reference1.getLatitude());
        cv.put(reference_longitude, reference1.getLongitude());
        cv.put(reference_email, reference1.getEmail());
   	 	// One value per column of CREATE_REFERENCE_TABLE. Whatever type the latitude and longitude
   	 	// getters return is stored under the columns' text affinity.
   	 	mDb.insert(REFERENCE_TABLE, null, cv);
        closeDB();
    }
    
    /*
     **********************************
     **						     	**
     ** 	Affichage des entrys     **
     *						   		 *
     **********************************
     */
    
    public Cursor recupererAtributTabState()
    {
        Cursor cursor = null;
        try{
			// No selection, grouping or ordering, so every row comes back in SQLite's own order.
			// mDb must already be open. The caller owns the Cursor and must close it, and gets
			// null if an SQLException was raised.
			cursor = mDb.query(STATE_TABLE, new String[] {state_id, state_cnam, state_name}, 
		                    null, null, null, null, null);
        }
        catch (SQLException sqlerror){
 			sqlerror.printStackTrace();
 		}
        return cursor;
    }

    /**
     * Matches on state_id. It returns null when the query fails.
     */
    public Cursor fetch_State_Existe_tabState(String id)
    {
 		Cursor cursor = null;
		try{
		// The id is bound as a parameter, so quotes in it cannot change the SQL. String.valueOf
		// turns a null id into the text "null" rather than passing a null bind argument. Because
		// state_id is the primary key, the Cursor holds zero or one row.
		cursor =  mDb.rawQuery(
				"SELECT "+state_id+", "+state_cnam+", "+state_name+
				" FROM  "+STATE_TABLE+" "+
				" WHERE  "+STATE_TABLE+" ."+state_id+" =?", new String[] {String.valueOf(id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public void Delete_state()
    {
		try{
			// Removes every state row but leaves city rows that point at those states. Unlike the
			// Reset* methods it needs mDb already open and does not close it.
			mDb.execSQL("DELETE FROM "+STATE_TABLE+" ");
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
    }

    /*
     **********************************
     **						     	**
     ** 	Affichage des entrys     **
     *						   		 *
     **********************************
     */
    
    public Cursor recupererAtributTabSpeciality()
    {
        Cursor cursor = null;
        try{
			cursor = mDb.query(SPECIALITY_TABLE, new String[] {speciality_id, speciality_occupation_id, speciality_cnam, speciality_name}, 
		                    null, null, null, null, null);
        }

        catch (SQLException sqlerror){
 			sqlerror.printStackTrace();
 		}
        return cursor;
    }

    public void Delete_speciality(String occupation_id)
    {
		try{
			// Exact equality on the occupation key: occupation_id "2" deletes rows whose
			// speciality_occupation_id is "2", not those with "12".
			mDb.execSQL("DELETE FROM "+SPECIALITY_TABLE+" " +
					" WHERE "+SPECIALITY_TABLE+" ."+speciality_occupation_id +" =?",
					new Object[] {String.valueOf(occupation_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
    }

    public Cursor fetch_Speciality_Existe_tabSpeciality(String id)
    {
 		Cursor cursor = null;
		try{
		// Primary-key lookup, so zero or one row. Columns come back as id, occupation_id, cnam,
		// name at indices 0 to 3.
		cursor =  mDb.rawQuery(
				"SELECT "+speciality_id+", "+speciality_occupation_id+", "+speciality_cnam+", "+speciality_name+
				" FROM  "+SPECIALITY_TABLE+" "+
				" WHERE  "+SPECIALITY_TABLE+" ."+speciality_id+" =?", new String[] {String.valueOf(id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_Speciality_Existe_tabSpeciality_name(String name)
    {
 		Cursor cursor = null;
		try{
		// Exact, case-sensitive equality on speciality_name. That column has no unique constraint,
		// so several rows can match.
		cursor =  mDb.rawQuery(
				"SELECT "+speciality_id+", "+speciality_occupation_id+", "+speciality_cnam+", "+speciality_name+
				" FROM  "+SPECIALITY_TABLE+" "+
				" WHERE  "+SPECIALITY_TABLE+" ."+speciality_name+" =?", new String[] {String.valueOf(name)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_Speciality_occupation(String occupation)
    {
 		Cursor cursor = null;
		try{
		// Same statement as fetch_List_speciality_id: every speciality of the given occupation, in
		// no set order.
		cursor =  mDb.rawQuery(
				"SELECT "+speciality_id+", "+speciality_occupation_id+", "+speciality_cnam+", "+speciality_name+
				" FROM  "+SPECIALITY_TABLE+" "+
				" WHERE  "+SPECIALITY_TABLE+" ."+speciality_occupation_id+" =?", new String[] {String.valueOf(occupation)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }
    

    /**
     * Like fetch_List_city_id, this filters on the parent id: a speciality's parent is its
     * occupation.
     */
    public Cursor fetch_List_speciality_id(String occupation_id)
    {
		Cursor cursor = null;
		try{
		cursor =  mDb.rawQuery(
				"SELECT "+speciality_id+", "+speciality_occupation_id+", "+speciality_cnam+", "+speciality_name+
				" FROM  "+SPECIALITY_TABLE+" "+
				" WHERE  "+SPECIALITY_TABLE+" ."+speciality_occupation_id+" =?", new String[] {String.valueOf(occupation_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_Speciality_name(String ref_id)
    {
		Cursor cursor = null;
		try{
		// The ON clause keeps only the reference with the given id and pairs it with the
		// speciality whose id equals its reference_speciality_id. Both ids are primary keys, so
		// there is at most one row, and none when the reference is absent or names a missing
		// speciality. Columns 0 to 2 are reference fields and 3 to 6 are speciality fields.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+reference_speciality_id+", "+reference_name+", "+
				speciality_id+", "+speciality_occupation_id+", "+speciality_cnam+", "+speciality_name+
				" FROM  "+REFERENCE_TABLE+" "+
				" INNER JOIN  "+SPECIALITY_TABLE+" ON "+REFERENCE_TABLE+" ."+reference_id+" =? "+
				"AND  "+SPECIALITY_TABLE+"."+speciality_id+" =  "+REFERENCE_TABLE+"."+reference_speciality_id,
				new String[] {String.valueOf(ref_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    /*
     **********************************
     **						     	**
     ** 	Affichage des entrys     **
     *						   		 *
     **********************************
     */
    
    
    public Cursor recupererAtributTabCity()
    {
        Cursor cursor = null;
        try{
			cursor = mDb.query(CITY_TABLE, new String[] {city_id, city_state_id, city_cnam, city_name}, 
		                    null, null, null, null, null);
        }

        catch (SQLException sqlerror){
 			sqlerror.printStackTrace();
 		}
        return cursor;
    }

    public void Delete_city(String state_id)
    {
		try{
			// Deletes every city of one state. References located in those cities stay in place.
			mDb.execSQL("DELETE FROM "+CITY_TABLE+" "
					+ " WHERE "+CITY_TABLE+" ."+city_state_id +" =?",
					new Object[] {String.valueOf(state_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
    }

    public Cursor fetch_City_Existe_tabCity(String id)
    {
 		Cursor cursor = null;
		try{
		// city_id is the primary key, so the Cursor holds zero or one row.
		cursor =  mDb.rawQuery(
				"SELECT "+city_id+", "+city_state_id+", "+city_cnam+", "+city_name+
				" FROM  "+CITY_TABLE+" "+
				" WHERE  "+CITY_TABLE+" ."+city_id+" =?", new String[] {String.valueOf(id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_List_city_id(String city_state_id)
    {
		Cursor cursor = null;
		try{
		// The parameter has the same name as the column constant, so DBhelper.city_state_id is
		// written out to reach the constant. Without the prefix, the passed-in id would be pasted
		// into the SQL as a column name.
		cursor =  mDb.rawQuery(
				"SELECT "+city_id+", "+DBhelper.city_state_id+", "+city_cnam+", "+city_name+
				" FROM  "+CITY_TABLE+" "+
				" WHERE  "+CITY_TABLE+" ."+DBhelper.city_state_id+" =?", new String[] {String.valueOf(city_state_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_List_city_name(String city)
    {
		Cursor cursor = null;
		try{
		// Compares the argument with city_id, the primary key, so at most one row comes back.
		cursor =  mDb.rawQuery(
				"SELECT "+city_id+", "+city_state_id+", "+city_cnam+", "+city_name+
				" FROM  "+CITY_TABLE+" "+
				" WHERE  "+CITY_TABLE+" ."+city_id+" =?", new String[] {String.valueOf(city)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    /*
     **********************************
     **						     	**
     ** 	Affichage des entrys     **
     *						   		 *
     **********************************
     */
    
    
    public Cursor recupererAtributTabReference()
    {
        Cursor cursor = null;
        try{
			// All ten columns in table order, for every reference, in a single Cursor.
			cursor = mDb.query(REFERENCE_TABLE, new String[] {reference_id, reference_city_id, reference_speciality_id, 
					reference_name, reference_address, reference_tel, reference_fax,
					reference_latitude, reference_longitude, reference_email}, 
		                    null, null, null, null, null);
        }

        catch (SQLException sqlerror){
 			sqlerror.printStackTrace();
 		}
        return cursor;
    }

    public void Delete_reference(String city_id,String speciality_id)
    {
		try{
			// Both conditions must hold: city "5" with speciality "7" removes only the references
			// in that city with that speciality.
			mDb.execSQL("DELETE FROM "+REFERENCE_TABLE+" "
					+ " WHERE "+REFERENCE_TABLE+" ."+reference_city_id+" =?"
					+ " AND "+REFERENCE_TABLE+" ."+reference_speciality_id+" =?",
					new Object[] {String.valueOf(city_id), String.valueOf(speciality_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
    }

    public void Delete_reference_id(String ref_id,String ref_name)
    {
		try{
			// reference_id is the primary key, so at most one row is deleted, and none when the
			// stored name differs from ref_name.
			mDb.execSQL("DELETE FROM "+REFERENCE_TABLE+" "
					+ " WHERE "+REFERENCE_TABLE+" ."+reference_id+" =?"
					+ " AND "+REFERENCE_TABLE+" ."+reference_name+" =?",
					new Object[] {String.valueOf(ref_id), String.valueOf(ref_name)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
    }

    /**
     * Substring LIKE on the id, so "12" also matches "112" and "120". Any % or _ in id acts as a
     * wildcard, since it is not escaped. SQLite's LIKE ignores case for ASCII letters.
     */
    public Cursor fetch_Reference_Existe_tabReference(String id)
    {
 		Cursor cursor = null;
		try{
		// The wildcards are concatenated into the bound value, not into the SQL text, so the id is
		// still passed as a parameter.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+reference_city_id+", "+reference_speciality_id+", "
						+reference_name+", "+reference_address+", "+reference_tel+", "+reference_fax+", "
						+reference_latitude+", "+reference_longitude+", "+reference_email+
				" FROM  "+REFERENCE_TABLE+" "+
				" WHERE  "+REFERENCE_TABLE+" ."+reference_id+"  like ?", new String[] {"%"+id+"%"});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_Reference_By_OccupationId(String occupationid)
    {
		Cursor cursor = null;
		try{
		// In an inner join, the occupation test in the ON clause filters just as a WHERE would.
		// Each reference whose speciality belongs to the occupation appears once, because
		// speciality_id is unique. Index 10 holds that occupation id after the ten reference
		// columns.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+reference_city_id+", "+reference_speciality_id+", "
						+reference_name+", "+reference_address+", "+reference_tel+", "+reference_fax+", "
						+reference_latitude+", "+reference_longitude+", "+reference_email+", "
						+speciality_occupation_id
						+" FROM  "+REFERENCE_TABLE+" "+
				" INNER JOIN  "+SPECIALITY_TABLE+" ON "+SPECIALITY_TABLE+" ."+speciality_occupation_id+" =? "
				+"AND  "+SPECIALITY_TABLE+"."+speciality_id+" =  "+REFERENCE_TABLE+"."+reference_speciality_id,
				new String[] {String.valueOf(occupationid)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_List_reference_name_OccupationId(String name,String occupationid)
    {
		Cursor cursor = null;
		try{
		// Bind values follow the order of the placeholders, occupation id first and name second.
		// Swapping the array would compare the name with the occupation column. The name must
		// match exactly, case included.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+reference_city_id+", "+reference_speciality_id+", "
						+reference_name+", "+reference_address+", "+reference_tel+", "+reference_fax+", "
						+reference_latitude+", "+reference_longitude+", "+reference_email+", "
						+speciality_occupation_id
						+" FROM  "+REFERENCE_TABLE+" "+
						" INNER JOIN  "+SPECIALITY_TABLE+" ON "+SPECIALITY_TABLE+" ."+speciality_occupation_id+" =? "+
				"AND  "+REFERENCE_TABLE+" ."+reference_name+" =? "
				+"AND  "+SPECIALITY_TABLE+"."+speciality_id+" =  "+REFERENCE_TABLE+"."+reference_speciality_id,
				new String[] {String.valueOf(occupationid), String.valueOf(name)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_List_reference_address_OccupationId(String address,String occupationid)
    {
		Cursor cursor = null;
		try{
		// Same join as fetch_Reference_By_OccupationId, plus an exact match on the full address
		// text.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+reference_city_id+", "+reference_speciality_id+", "
						+reference_name+", "+reference_address+", "+reference_tel+", "+reference_fax+", "
						+reference_latitude+", "+reference_longitude+", "+reference_email+", "
						+speciality_occupation_id
						+" FROM  "+REFERENCE_TABLE+" "+
						" INNER JOIN  "+SPECIALITY_TABLE+" ON "+SPECIALITY_TABLE+" ."+speciality_occupation_id+" =? "+
				"AND  "+REFERENCE_TABLE+" ."+reference_address+" =? "
				+"AND  "+SPECIALITY_TABLE+"."+speciality_id+" =  "+REFERENCE_TABLE+"."+reference_speciality_id,
				new String[] {String.valueOf(occupationid), String.valueOf(address)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_List_reference_tel_OccupationId(String tel,String occupationid)
    {
		Cursor cursor = null;
		try{
		// Exact text match, so "0123" and "01 23" count as different numbers.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+reference_city_id+", "+reference_speciality_id+", "
						+reference_name+", "+reference_address+", "+reference_tel+", "+reference_fax+", "
						+reference_latitude+", "+reference_longitude+", "+reference_email+", "
						+speciality_occupation_id
						+" FROM  "+REFERENCE_TABLE+" "+
						" INNER JOIN  "+SPECIALITY_TABLE+" ON "+SPECIALITY_TABLE+" ."+speciality_occupation_id+" =? "+
						"AND  "+REFERENCE_TABLE+" ."+reference_tel+" =? "
						+"AND  "+SPECIALITY_TABLE+"."+speciality_id+" =  "+REFERENCE_TABLE+"."+reference_speciality_id,
						new String[] {String.valueOf(occupationid), String.valueOf(tel)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_List_reference_id(String reference_city_id,String speciality_id)
    {
		Cursor cursor = null;
		try{
		// The parameter named reference_city_id hides the column constant, hence the DBhelper
		// prefix. The query uses reference_speciality_id for the second column, so the
		// speciality_id parameter hiding that other constant has no effect here.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+DBhelper.reference_city_id+", "+reference_speciality_id+", "+reference_name+", "+
				reference_address+", "+reference_tel+", "+reference_fax+", "+reference_latitude+", "+
				reference_longitude+", "+reference_email+
				" FROM  "+REFERENCE_TABLE+" "+
				" WHERE  "+REFERENCE_TABLE+" ."+DBhelper.reference_city_id+" =? "
				+"AND  "+REFERENCE_TABLE+" ."+reference_speciality_id+" =?",
				new String[] {String.valueOf(reference_city_id), String.valueOf(speciality_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_List_reference_id_all(String occupationid)
    {
		Cursor cursor = null;
		try{
		// Returns the same rows and columns as fetch_Reference_By_OccupationId.
		cursor =  mDb.rawQuery(
				"SELECT "+reference_id+", "+reference_city_id+", "+reference_speciality_id+", "
						+reference_name+", "+reference_address+", "+reference_tel+", "+reference_fax+", "
						+reference_latitude+", "+reference_longitude+", "+reference_email+", "
						+speciality_occupation_id
						+" FROM  "+REFERENCE_TABLE+" "+
				" INNER JOIN  "+SPECIALITY_TABLE+" ON "+SPECIALITY_TABLE+" ."+speciality_occupation_id+" =? "
				+"AND  "+SPECIALITY_TABLE+"."+speciality_id+" =  "+REFERENCE_TABLE+"."+reference_speciality_id,
				new String[] {String.valueOf(occupationid)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }

    public Cursor fetch_city_state_name(String city_id)
    {
		Cursor cursor = null;
		try{
		// city_id is the parameter here, hence DBhelper.city_id for the column. Yields at most one
		// row, with city id, state id, city name, state id again and state name at indices 0 to 4.
		// A city whose state row is missing gives no row.
		cursor =  mDb.rawQuery(
				"SELECT " +DBhelper.city_id+ ", " +city_state_id+", " +city_name+", " +
				state_id+ ", " +state_name+
				" FROM  "+STATE_TABLE+" "+
				" INNER JOIN  "+CITY_TABLE+" ON "+CITY_TABLE+" ."+DBhelper.city_id+" =? "
				+"AND  "+STATE_TABLE+"."+state_id+" =  "+CITY_TABLE+"."+city_state_id,
				new String[] {String.valueOf(city_id)});
		}
		catch (SQLException sqlerror){
			System.out.println("SQLException"+sqlerror);
		}
		return cursor;
    }
    
    /**
     * DataBase creation and update
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) 
        {
            // A null factory makes SQLite use its default Cursor type.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            // SQLiteOpenHelper calls this only when the file is first created, and Reset calls it
            // directly. The static guard makes the drop and create run at most once per process,
            // whichever caller comes first.
            if(testdb == false)
            {
    			// Dropping first lets a direct call from Reset replace existing tables, where a
    			// plain create table would fail on a name that already exists.
    			db.execSQL("DROP TABLE IF EXISTS state");
    			db.execSQL("DROP TABLE IF EXISTS speciality");
    			db.execSQL("DROP TABLE IF EXISTS city");
    			db.execSQL("DROP TABLE IF EXISTS reference");

                db.execSQL(CREATE_STATE_TABLE);
                db.execSQL(CREATE_SPECIALITY_TABLE);
                db.execSQL(CREATE_CITY_TABLE);
                db.execSQL(CREATE_REFERENCE_TABLE);
                testdb = true;
    		}
		}

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	// Reset also calls this, with 1 and 1. Both versions are ignored: the state rows are
        	// deleted and the table schema is kept.
        	db.execSQL("DELETE FROM state");
		}
        
        public void onUpgrade_speciality(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	db.execSQL("DELETE FROM speciality");
		}
        
        public void onUpgrade_city(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	db.execSQL("DELETE FROM city");
		}
        
        public void onUpgrade_reference(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	db.execSQL("DELETE FROM reference");
		}
    }
}
