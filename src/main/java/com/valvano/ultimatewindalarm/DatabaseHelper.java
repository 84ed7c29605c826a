/*
 * Stores wind alarms, wind readings and measurement sites in a SQLite database through
 * SQLiteOpenHelper. The three tables are tied together by the WMO id column: a site row is keyed
 * on it, and alarms and readings store it to name their site, while readings also carry the id of
 * their alarm. On first open the tables are created and filled from a built-in site list, which is
 * also handed to Initiate.allSites; an upgrade from version 1 rebuilds the tables and keeps alarms
 * and readings. Each query and update method opens the writable database, runs one statement or
 * query, and closes it before returning. Lookups that find nothing return empty lists or
 * default-constructed objects rather than null.
 */
package com.valvano.ultimatewindalarm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

public class DatabaseHelper extends SQLiteOpenHelper {

//Database
private static final String DATABASE_NAME = "windAlarm.db";
/**
 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as oldVersion;
 * onUpgrade acts only when that old version is 1, so each further version step needs its own
 * branch there.
 */
private static final int DATABASE_VERSION = 2;

// Table Names
private static final String TABLE_ALARMS = "alarms";
private static final String TABLE_LOCATIONS = "locations";
private static final String TABLE_READINGS = "readings";


// Common column names
private static final String KEY_ID = "id";

//location table column names
private static final String KEY_LOCATION_NAME = "locationName";
/**
 * Used in all three tables: a locations row is keyed on it, and alarms and readings store it to
 * name the site they watch or came from. Lookups by site match this value, not the locations id.
 */
private static final String KEY_LOCATION_WMO_ID = "locationWmoID";
private static final String KEY_LOCATION_BOM_ID = "locationBomID";
private static final String KEY_LOCATION_STATE = "locationState";
private static final String KEY_LOCATION_LATITUDE = "latitude";
private static final String KEY_LOCATION_LONGITUDE = "longitude";

//Reading table column names
private static final String KEY_READING_TIME = "readingTime";
private static final String KEY_READING_DIR = "readingDirection";
private static final String KEY_READING_SPEED = "readingSpeed";
private static final String KEY_READING_GUST = "readingGust";
/**
 * Holds the id of the alarms row the reading was taken for; it is part of the readings uniqueness
 * rule and is declared as a foreign key to alarms.id.
 */
private static final String KEY_READING_ALARM_ID = "readingAlarmID";

// Alarm table column names
private static final String KEY_ALARM_NAME = "alarmName";
/**
 * Days and directions are stored as TEXT exactly as WindAlarms returns them; this class never
 * parses either string.
 */
private static final String KEY_DAYS_OF_WEEK = "daysOfWeek";
private static final String KEY_START_HOUR = "startHour";
private static final String KEY_START_MIN = "startMin";
private static final String KEY_END_HOUR = "endHour";
private static final String KEY_END_MIN = "endMin";
private static final String KEY_DIRECTIONS = "directions";
private static final String KEY_MIN_STRENGTH = "minStrength";
private static final String KEY_MAX_STRENGTH = "maxStrength";
/**
 * The delay and trigger time are milliseconds. SQLite INTEGER holds a full Java long, so getLong
 * reads them back without loss.
 */
private static final String KEY_ALARM_DELAY ="delayMillis";
private static final String KEY_ALARM_TRIGGER_TIME = "triggerTimeMillis";
/**
 * SQLite has no boolean type, so the set flag is written as 1 or 0 and read back as true only when
 * it equals 1.
 */
private static final String KEY_ALARM_IS_SET= "alarmIsSet";


/**
 * Log tag for the CREATE statements printed in onCreate.
 */
private static final String TAG = "DatabaseHelper";

// Table Create Statements
private static final String CREATE_TABLE_ALARMS = "CREATE TABLE "
	+ TABLE_ALARMS + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
	+ KEY_ALARM_NAME + " TEXT, " + KEY_DAYS_OF_WEEK + " TEXT, "
	+ KEY_START_HOUR + " INTEGER, " + KEY_START_MIN + " INTEGER, "
	+ KEY_END_HOUR + " INTEGER, " + KEY_END_MIN + " INTEGER, "
	+ KEY_LOCATION_WMO_ID + " INTEGER, " + KEY_DIRECTIONS + " TEXT, "
	+ KEY_MIN_STRENGTH + " INTEGER, " + KEY_MAX_STRENGTH + " INTEGER, "
   + KEY_ALARM_DELAY + " INTEGER, "
   + KEY_ALARM_TRIGGER_TIME + " INTEGER, "
   + KEY_ALARM_IS_SET + " INTEGER" + ")";

  

/**
 * WMO ids are unique here, so inserting a second site with the same WMO id fails and
 * SQLiteDatabase.insert returns -1 for it instead of adding a row. Latitude and longitude are
 * declared TEXT but are read back with getDouble, which has SQLite convert the stored text to a
 * number, so "0" becomes 0.0.
 */
private static final String CREATE_TABLE_LOCATIONS  = "CREATE TABLE "
	+ TABLE_LOCATIONS + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
	+ KEY_LOCATION_NAME + " TEXT, "
	+ KEY_LOCATION_WMO_ID + " INTEGER unique, "
	+ KEY_LOCATION_BOM_ID + " INTEGER, "
	+ KEY_LOCATION_STATE + " TEXT, "
	+ KEY_LOCATION_LATITUDE + " TEXT, "
	+ KEY_LOCATION_LONGITUDE + " TEXT" + ")";

/**
 * Two readings with the same alarm id, WMO id and reading time cannot coexist: ON CONFLICT REPLACE
 * deletes the older row and stores the new one, so re-inserting the same observation for an alarm
 * leaves one row, with a fresh id. The same time at another site or for another alarm is a
 * separate row.
 */
private static final String CREATE_TABLE_READINGS = "CREATE TABLE "
	+ TABLE_READINGS + " (" + KEY_ID + " INTEGER PRIMARY KEY, "
	+ KEY_LOCATION_WMO_ID + " INTEGER, "
	+ KEY_LOCATION_NAME + " TEXT, "
	+ KEY_READING_TIME + " TEXT, "
	+ KEY_READING_DIR + " TEXT, "
	+ KEY_READING_SPEED + " INTEGER, "
	+ KEY_READING_GUST + " INTEGER, "
	+ KEY_READING_ALARM_ID + " INTEGER, "
   + "UNIQUE("+ KEY_READING_ALARM_ID + ", " + KEY_LOCATION_WMO_ID + ", " 
   +KEY_READING_TIME+") ON CONFLICT REPLACE,"
   + " FOREIGN KEY ("+KEY_READING_ALARM_ID+") REFERENCES "
	+TABLE_ALARMS+"("+KEY_ID+")" + ")";
	
/**
 * Opening is lazy: the file and tables are created or upgraded only on the first
 * getWritableDatabase call, not in this constructor.
 */
DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

/**
 * Runs once, when the database file is first created. The three CREATE statements are logged at
 * info level, then executed, and then the locations table is filled.
 */
@Override
public void onCreate(SQLiteDatabase db) {
	// creating required tables
	Log.i(TAG,CREATE_TABLE_ALARMS);
	Log.i(TAG,CREATE_TABLE_LOCATIONS);
	Log.i(TAG,CREATE_TABLE_READINGS);
	db.execSQL(CREATE_TABLE_ALARMS);
	db.execSQL(CREATE_TABLE_LOCATIONS);
	db.execSQL(CREATE_TABLE_READINGS);
   
   // setMeasurementSites writes through the db argument instead of calling getWritableDatabase,
   // which the helper rejects while it is still opening this database. Its returned list is stored
   // in Initiate.allSites as well as in the locations table.
   Initiate.allSites = setMeasurementSites(db);
}

/**
 * Handles only a start at version 1; for any other oldVersion nothing changes. The steps are:
 * rebuild locations from the built-in list, move alarms and readings aside under temporary names,
 * create them again from the current CREATE statements, copy the rows back, and drop the temporary
 * copies.
 */
@Override
public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

	if(oldVersion==1)
	{
		//Recreate locations table
		db.execSQL("DROP TABLE IF EXISTS "
			+ TABLE_LOCATIONS);
		// Dropping and recreating discards every site the old version stored; the list is rebuilt
		// by setMeasurementSites, which also replaces Initiate.allSites.
		db.execSQL(CREATE_TABLE_LOCATIONS);
      //Populate with new locations
      Initiate.allSites = setMeasurementSites(db);
		
		//rename alarms and readings Tables
		
		db.execSQL("ALTER TABLE "+
			TABLE_ALARMS+" RENAME TO TEMP_ALARMS_TABLE");
		// Renaming rather than dropping keeps the old rows available for the INSERT ... SELECT
		// below. The new tables can only be created after the renames free their names.
		db.execSQL("ALTER TABLE "+
			TABLE_READINGS+" RENAME TO TEMP_READINGS_TABLE");
			
		//create (new) final alarms and readings Tables
		db.execSQL(CREATE_TABLE_ALARMS);
		db.execSQL(CREATE_TABLE_READINGS);
		
		// The SELECT list is positional and must match the column order of CREATE_TABLE_ALARMS.
		// Every column except the trigger time is read from the renamed table, so that table must
		// have them. The trigger time is the current time in milliseconds, concatenated into the
		// SQL as a number, so every copied alarm gets the same trigger time: the moment of the
		// upgrade.
		db.execSQL("INSERT INTO " + TABLE_ALARMS + 
			" SELECT "
			+KEY_ID+", "
			+KEY_ALARM_NAME+", "
			+KEY_DAYS_OF_WEEK+", "
			+KEY_START_HOUR+", "
			+KEY_START_MIN+", "
			+KEY_END_HOUR+", "
			+KEY_END_MIN+", "
			+KEY_LOCATION_WMO_ID+", "
			+KEY_DIRECTIONS+", "
			+KEY_MIN_STRENGTH+", "
			+KEY_MAX_STRENGTH+", "
			+KEY_ALARM_DELAY+", "
         +Calendar.getInstance().getTimeInMillis() +", "
			+KEY_ALARM_IS_SET
			+" FROM TEMP_ALARMS_TABLE");
		
		// Readings are copied with their ids. The new table's uniqueness rule applies during the
		// copy, so if two old rows share alarm id, WMO id and time, the one copied later replaces
		// the earlier one.
		db.execSQL("INSERT INTO " + TABLE_READINGS + 
			" SELECT "
			+KEY_ID+", "
			+KEY_LOCATION_WMO_ID+", "
			+KEY_LOCATION_NAME+", "
			+KEY_READING_TIME+", "
			+KEY_READING_DIR+", "
			+KEY_READING_SPEED+", "
			+KEY_READING_GUST+", "
			+KEY_READING_ALARM_ID
			+" FROM TEMP_READINGS_TABLE");
		
		// The temporary tables are dropped only after both copies have run; IF EXISTS keeps the
		// statement from failing if either table is already gone.
		db.execSQL("DROP TABLE IF EXISTS TEMP_ALARMS_TABLE");
		db.execSQL("DROP TABLE IF EXISTS TEMP_READINGS_TABLE");
	}

}
/*
 * Create a new wind alarm. This alarm is a definition of the conditions that
 * must be met in order for the alarm to 'ring' (the wind alarm must be 'armed'
 * for an alarm to ring). If a non-unique alarm (determined by alarm name) is
 * entered, the old alarm is replaced - one can have as many (unique) 'wind 
 * alarm definitions' as desired - if any one of them actually rings, the wind 
 * alarm rings.
 */
long addAlarmToDatabase(WindAlarms alarm){

	//Before inputting, check that the alarm in question is unique. If not, replace the old one.
	ArrayList<WindAlarms> allAlarms = getAllAlarms();
	// Every column but the id is filled, so an update with these values overwrites all of the
	// alarm's settings, not just the changed ones.
	ContentValues values = new ContentValues();
	// Stays -1 only if the insert fails, because SQLiteDatabase.insert itself returns -1 on error;
	// the update branch sets it to the existing id.
	long alarmID = -1;
	values.put(KEY_ALARM_NAME, alarm.getAlarmName());
	values.put(KEY_DAYS_OF_WEEK, alarm.getDays());
	values.put(KEY_START_HOUR, alarm.getStartHrs());
	values.put(KEY_START_MIN, alarm.getStartMin());
	values.put(KEY_END_HOUR, alarm.getEndHrs());
	values.put(KEY_END_MIN, alarm.getEndMin());
	values.put(KEY_LOCATION_WMO_ID, alarm.getWmoID());
	values.put(KEY_DIRECTIONS, alarm.getDirections());
	values.put(KEY_MIN_STRENGTH, alarm.getStrengthMin());
	values.put(KEY_MAX_STRENGTH, alarm.getStrengthMax());
	values.put(KEY_ALARM_DELAY, alarm.getAlarmDelayMillis()); 
	values.put(KEY_ALARM_TRIGGER_TIME, alarm.getAlarmTriggerTimeMillis());    
	values.put(KEY_ALARM_IS_SET, alarm.isAlarmSet()?1:0);
	// Fetched only after getAllAlarms returns. That call closes the helper's database, and the
	// helper hands out one shared instance, so a handle taken earlier would already be closed.
	SQLiteDatabase db = this.getWritableDatabase();
	// An empty table cannot hold a name clash, so the loop is skipped and the row is inserted
	// directly.
	if(allAlarms.size()==0){
		//Database is empty, therefore this alarm is the first alarm - insert it.
		alarmID = db.insert(TABLE_ALARMS, null, values);
	}else{
		//Something is in the database - check uniqueness
		boolean found = false;
		for(WindAlarms swa:allAlarms){
			// Names are compared with String.equals, so the match is exact and case-sensitive:
			// "Beach" and "beach" are two alarms. Example: with "Beach" stored as id 3 and "Bay"
			// as id 5, adding "Bay" again rewrites row 5 and returns 5, while adding "Harbour"
			// inserts a new row and returns its new id.
			if(swa.getAlarmName().equals(alarm.getAlarmName())){
				//This alarm is already in the database - replace the old one.
				alarmID = swa.getAlarmID();
				// The id comes from the stored row and goes into the WHERE clause as a number, so
				// only that row is rewritten; the update's row count is not checked.
				db.update(TABLE_ALARMS, values, KEY_ID + " = " + alarmID, null);
				found = true;
				// break stops at the first match, so later rows with the same name, if any exist,
				// are left as they were.
				break;
			}
		}
		if(!found){
			alarmID = db.insert(TABLE_ALARMS, null, values);
		}
	}

	// Closing here means the next helper call opens the database again.
	db.close();
	
	//As the alarm is only assigned an ID upon COMPLETION of the storing of the 
	//alarm into the database, it is only possible to return the alarm ID once
	//stored - can only ensure unique entries once it is known if the alarm 
	//exists in the database after receiving the ID, therefore assignment of an
	//ID value must be after checking!
	return alarmID;
}


/*
 * Add a wind reading into the database. Readings are organised with respect 
 * to an alarm. They contain the wind alarm WRT which they were read, the 
 * location at which the reading was made, the time of the reading, and of 
 * course the data: direction, speed and gust.
 */
long addReadingToDatabase(WindReading wr){
	// No duplicate check is made here. The readings table's replace rule handles a repeated alarm,
	// site and time, and insert returns the new row's id, or -1 on error.
	SQLiteDatabase db = this.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put(KEY_LOCATION_WMO_ID, wr.getLocationNumber());
	values.put(KEY_LOCATION_NAME, wr.getLocationName());
	values.put(KEY_READING_TIME, wr.getTime());
	values.put(KEY_READING_DIR, wr.getDirection());
	values.put(KEY_READING_SPEED, wr.getAvgSpeed());
	values.put(KEY_READING_GUST, wr.getGust());
	values.put(KEY_READING_ALARM_ID, wr.getAlarmNo());
	long readingID = db.insert(TABLE_READINGS, null, values);
	db.close();
	return readingID;
}

/*
 * Add a new measurement site to the database.
 */
public long addMeasurementSiteToDatabase(MeasurementSite MS){
	// Goes through getWritableDatabase, so it cannot be used from onCreate or onUpgrade, which
	// fill sites with setMeasurementSites and the db they receive. A WMO id that is already
	// present violates the locations unique rule, and insert then returns -1 and adds nothing.
	SQLiteDatabase db = this.getWritableDatabase();
	ContentValues values = new ContentValues();
	values.put(KEY_LOCATION_NAME, MS.getSiteName());
	values.put(KEY_LOCATION_WMO_ID, MS.getWmoID());
	values.put(KEY_LOCATION_BOM_ID, MS.getBomID());
	values.put(KEY_LOCATION_STATE, MS.getState());
	values.put(KEY_LOCATION_LATITUDE, MS.getSiteLat());
	values.put(KEY_LOCATION_LONGITUDE, MS.getSiteLong());

	//Insert row
	long siteID = db.insert(TABLE_LOCATIONS, null, values);
	db.close();
	return siteID;
}

/*
 * Gets the last six wind readings from the database - this is intended for 
 * variable wind alarm readings. Six readings are taken from the database, and 
 * then averaged elsewhere. Only the location ID is used to select the readings.
 */
ArrayList<WindReading> getLastSixWindReadings(long alarmID, int locationID){
	SQLiteDatabase db = this.getWritableDatabase();
	// ORDER BY id DESC takes the highest ids first, which are the most recently inserted rows.
	// LIMIT 6 caps the list, so a site with three readings gives three and a site with none gives
	// an empty list. A reading that replaced an older duplicate has a new id and so ranks as
	// newest.
	String selectQuery = "Select * from " + TABLE_READINGS +
		" where " +
		KEY_LOCATION_WMO_ID +
		" = ? " +
		"ORDER BY "+KEY_ID+" DESC LIMIT 6";
	// The WMO id is passed as a bound argument, converted with String.valueOf, rather than being
	// concatenated into the SQL.
	Cursor c = db.rawQuery(selectQuery, new String[]{
							String.valueOf(locationID)
	});

	ArrayList<WindReading> tempReadings = new ArrayList<WindReading>();

	// A new cursor starts before the first row, so moveToNext visits every returned row in query
	// order, newest first.
	while(c.moveToNext()){
		// Column indexes are looked up by name on each row, so this mapping does not depend on the
		// column order of the table.
		tempReadings.add(
			new WindReading(
				c.getLong(c.getColumnIndex(KEY_ID)),
				c.getInt(c.getColumnIndex(KEY_LOCATION_WMO_ID)),
				c.getString(c.getColumnIndex(KEY_LOCATION_NAME)),
				c.getString(c.getColumnIndex(KEY_READING_TIME)),
				c.getString(c.getColumnIndex(KEY_READING_DIR)),
				c.getInt(c.getColumnIndex(KEY_READING_SPEED)),
				c.getInt(c.getColumnIndex(KEY_READING_GUST)),
				c.getInt(c.getColumnIndex(KEY_READING_ALARM_ID))
			)
		);		
	}
	// The cursor is closed before the database, after every row has been copied into plain
	// WindReading objects.
	c.close();
	db.close();
	return tempReadings;	
}

/**
 * Runs the same query as getLastSixWindReadings without the LIMIT: every reading stored for the
 * WMO id, newest insert first, or an empty list when there are none.
 */
public ArrayList<WindReading> getAllWindReadings(int wmoID){
	SQLiteDatabase db = this.getWritableDatabase();
	String selectQuery = "Select * from " + TABLE_READINGS +
		" where " +
		KEY_LOCATION_WMO_ID +
		" = ? " +
		"ORDER BY "+KEY_ID+" DESC";//always order the results by newest reading first
	Cursor c = db.rawQuery(selectQuery, new String[]{
                                           String.valueOf(wmoID)
	});


	ArrayList<WindReading> tempReadings = new ArrayList<WindReading>();
	

	while(c.moveToNext()){
		tempReadings.add(
			new WindReading(
				c.getLong(c.getColumnIndex(KEY_ID)),
				c.getInt(c.getColumnIndex(KEY_LOCATION_WMO_ID)),
				c.getString(c.getColumnIndex(KEY_LOCATION_NAME)),
				c.getString(c.getColumnIndex(KEY_READING_TIME)),
				c.getString(c.getColumnIndex(KEY_READING_DIR)),
				c.getInt(c.getColumnIndex(KEY_READING_SPEED)),
				c.getInt(c.getColumnIndex(KEY_READING_GUST)),
				c.getInt(c.getColumnIndex(KEY_READING_ALARM_ID))
			)
		);
	}

	c.close();
	db.close();
	return tempReadings;	
}

/*
 * Return the time stamp of the last wind reading for this location. If there is no reading to return, return the time: "-1"
 */
String getTimeOfMostRecentReading(long wmoID){
	SQLiteDatabase db = this.getWritableDatabase();

	//This function gets the most recent wind reading.
	String selectQuery = "Select "+KEY_READING_TIME+" from " + TABLE_READINGS +
		" where " +
		KEY_LOCATION_WMO_ID +
		" = ? " +
		"ORDER BY "+KEY_ID+" DESC LIMIT 1";//always order the results by newest reading first
	// LIMIT 1 means the cursor holds either no rows or exactly one, the reading with the highest
	// id for this site.
	Cursor c = db.rawQuery(selectQuery, new String[]{
							String.valueOf(wmoID)
	});
	// A fresh cursor sits at position -1, before the first row; that value is saved so the cursor
	// can be put back after moveToFirst is used as the emptiness test.
	int originalPosition = c.getPosition();

	// moveToFirst returns false only when the query found no rows, and then the string "-1" is
	// returned, so callers tell "no reading yet" from a real time by that value.
	if(!c.moveToFirst()){
		//There is no time stamp - ie. this is the first reading for this location
		c.close();
		db.close();
		return "-1";
	}

	//the cursor will have moved, need to check what is there
	c.moveToPosition(originalPosition);
	String timeOfReading = "-1";
	// Moving back to -1 lets this loop visit the row again; with at most one row it runs at most
	// once, so timeOfReading ends as the stored time text of the newest reading.
	while(c.moveToNext()){
		timeOfReading =
			c.getString(c.getColumnIndex(KEY_READING_TIME));
	}
	c.close();

	db.close();
	return timeOfReading;	
}

/*
 * Returns a list of all the wind alarms defined by the user in the database.
 */
ArrayList<WindAlarms> getAllAlarms(){
	// No WHERE and no ORDER BY: every alarm is returned, in whatever order SQLite yields the rows,
	// and an empty list when none exist. addAlarmToDatabase calls this on every save to check
	// names.
	SQLiteDatabase db = this.getWritableDatabase();
	String selectQuery = "Select * from " + TABLE_ALARMS;
	Cursor c = db.rawQuery(selectQuery, null);
	ArrayList<WindAlarms> tempAlarms = new ArrayList<WindAlarms>();
   
	while(c.moveToNext()){

      // A stored 1 maps to true; 0, or any other stored value, maps to false.
      boolean isSet = c.getInt(c.getColumnIndex(KEY_ALARM_IS_SET))==1;
		// The columns are read by name but passed to the WindAlarms constructor by position, so
		// this argument order must match that constructor's parameter order; getWindAlarm and
		// getWindAlarmFromID use the same order.
		WindAlarms tempAlarm = new WindAlarms(
			c.getLong(c.getColumnIndex(KEY_ID)),
			c.getString(c.getColumnIndex(KEY_ALARM_NAME)),
			c.getString(c.getColumnIndex(KEY_DAYS_OF_WEEK)),
			c.getInt(c.getColumnIndex(KEY_START_HOUR)),
            c.getInt(c.getColumnIndex(KEY_END_HOUR)),
			c.getInt(c.getColumnIndex(KEY_START_MIN)),
			c.getInt(c.getColumnIndex(KEY_END_MIN)),
			c.getInt(c.getColumnIndex(KEY_LOCATION_WMO_ID)),
			c.getString(c.getColumnIndex(KEY_DIRECTIONS)),
			c.getInt(c.getColumnIndex(KEY_MIN_STRENGTH)),
			c.getInt(c.getColumnIndex(KEY_MAX_STRENGTH)),
         c.getLong(c.getColumnIndex(KEY_ALARM_DELAY)),
         
         c.getLong(c.getColumnIndex(KEY_ALARM_TRIGGER_TIME)),
			isSet
		);
		tempAlarms.add(tempAlarm);
	}			
	c.close();
	
	db.close();
	return tempAlarms;	
}

/*
 * Returns a list of all the locations in the database. These are actually a 
 * list of measurement sites, rather than locations.
 */
ArrayList<MeasurementSite> getAllMeasurementSites(){
	//Always accessing the same database is ok - can't be accessing two databases
	SQLiteDatabase db = this.getWritableDatabase();

	// Sorted by state, then name, using SQLite's default binary comparison, in which upper-case
	// letters sort before lower-case. So the placeholder state "A windy place:" comes first, then
	// NSW, Qld, SA, Tas, Vic and WA, and "zNT", starting with a lower-case z, comes last; names
	// order the sites within each state.
	String selectQuery = "Select * from " + TABLE_LOCATIONS +
		" ORDER BY " +
		KEY_LOCATION_STATE + ", " +
		KEY_LOCATION_NAME;
	Cursor c = db.rawQuery(selectQuery, null);
	ArrayList<MeasurementSite> tempMS = new ArrayList<MeasurementSite>();

	
	while(c.moveToNext()){
      //Northern Territory sites are stored as "zNT" - report them as "NT"
      String state = c.getString(c.getColumnIndex(KEY_LOCATION_STATE)).equals("zNT") ? "NT" : c.getString(c.getColumnIndex(KEY_LOCATION_STATE));

		// The mapping to "NT" happens after the query has sorted, so these sites still come last
		// in the list even though "NT" itself would sort between NSW and Qld.
		MeasurementSite tempSite = new MeasurementSite(
			c.getLong(c.getColumnIndex(KEY_ID)),
			state,
			c.getString(c.getColumnIndex(KEY_LOCATION_NAME)),
			c.getDouble(c.getColumnIndex(KEY_LOCATION_LATITUDE)),
			c.getDouble(c.getColumnIndex(KEY_LOCATION_LONGITUDE)),
			c.getInt(c.getColumnIndex(KEY_LOCATION_WMO_ID)),
			c.getInt(c.getColumnIndex(KEY_LOCATION_BOM_ID))
			);
			
		tempMS.add(tempSite);
	}			
	c.close();
	db.close();
	return tempMS;	
}


/**
 * Returns the site stored under wmoID, or a MeasurementSite from the no-argument constructor when
 * none matches, so callers always get an object and must recognise the default one.
 */
MeasurementSite getMeasurementSite(int wmoID){
	MeasurementSite tempMS = new MeasurementSite();

	//Always accessing the same database is ok - can't be accessing two databases
	SQLiteDatabase db = this.getWritableDatabase();

	// WMO ids are unique in the locations table, so at most one row matches and the loop body
	// below runs at most once.
	String selectQuery = "Select * from " + TABLE_LOCATIONS +
		" where " +
		KEY_LOCATION_WMO_ID + 
		" = ? " +
		"ORDER BY "+KEY_ID+" DESC LIMIT 1";//always order the results by newest entry first
	Cursor c = db.rawQuery(selectQuery, new String[]{
							String.valueOf(wmoID)});

	while(c.moveToNext()){
      //Northern Territory sites are stored as "zNT" - report them as "NT"
      String state = c.getString(c.getColumnIndex(KEY_LOCATION_STATE)).equals("zNT") ? "NT" : c.getString(c.getColumnIndex(KEY_LOCATION_STATE));

      tempMS = new MeasurementSite(
			c.getLong(c.getColumnIndex(KEY_ID)),
			state,
			c.getString(c.getColumnIndex(KEY_LOCATION_NAME)),
			c.getDouble(c.getColumnIndex(KEY_LOCATION_LATITUDE)),
			c.getDouble(c.getColumnIndex(KEY_LOCATION_LONGITUDE)),
			c.getInt(c.getColumnIndex(KEY_LOCATION_WMO_ID)),
			c.getInt(c.getColumnIndex(KEY_LOCATION_BOM_ID))
			);
			
	}

	c.close();

	db.close();
	return tempMS;
}
/*
 * Returns a WindAlarm object from the database according to the given 
 * identification name. These names must be unique - therefore getting it by
 * the name is allowed because it must necessarily be the only one of its type
 * in the database filed.
 */
public WindAlarms getWindAlarm(String name){
	SQLiteDatabase db = this.getWritableDatabase();

	// Bound as an argument, the name is matched by SQLite's "=" with its default binary
	// comparison, so it is exact and case-sensitive, as in addAlarmToDatabase. If more than one
	// row had this name, ORDER BY id DESC LIMIT 1 picks the highest id.
	String selectQuery = "Select * from " + TABLE_ALARMS +
		" where " +
		KEY_ALARM_NAME +
		" =?  " +
		"ORDER BY "+KEY_ID+" DESC LIMIT 1";
	Cursor c = db.rawQuery(selectQuery, new String[]{
        name
	});

	// The no-argument WindAlarms is returned when no alarm has this name, so a miss does not give
	// null.
	WindAlarms tempWA = new WindAlarms();
	while(c.moveToNext()){
		boolean isSet = c.getInt(c.getColumnIndex(KEY_ALARM_IS_SET))==1;

		tempWA = new WindAlarms(
			c.getLong(c.getColumnIndex(KEY_ID)),
			c.getString(c.getColumnIndex(KEY_ALARM_NAME)),
			c.getString(c.getColumnIndex(KEY_DAYS_OF_WEEK)),
			c.getInt(c.getColumnIndex(KEY_START_HOUR)),
            c.getInt(c.getColumnIndex(KEY_END_HOUR)),
			c.getInt(c.getColumnIndex(KEY_START_MIN)),
			c.getInt(c.getColumnIndex(KEY_END_MIN)),
			c.getInt(c.getColumnIndex(KEY_LOCATION_WMO_ID)),
			c.getString(c.getColumnIndex(KEY_DIRECTIONS)),
			c.getInt(c.getColumnIndex(KEY_MIN_STRENGTH)),
			c.getInt(c.getColumnIndex(KEY_MAX_STRENGTH)),
         c.getLong(c.getColumnIndex(KEY_ALARM_DELAY)),
          c.getLong(c.getColumnIndex(KEY_ALARM_TRIGGER_TIME)),
			isSet
		);
	}			
	c.close();
	db.close();

	return tempWA;
}

/**
 * Looks up one alarm by its primary key, in the same way as getWindAlarm; since ids are unique,
 * the ORDER BY and LIMIT leave the single match unchanged. An unknown id yields the no-argument
 * WindAlarms.
 */
public WindAlarms getWindAlarmFromID(int ID){
	SQLiteDatabase db = this.getWritableDatabase();

	String selectQuery = "Select * from " + TABLE_ALARMS +
		" where " +
		KEY_ID +
		" =?  " +
		"ORDER BY "+KEY_ID+" DESC LIMIT 1";
	Cursor c = db.rawQuery(selectQuery, new String[]{
        String.valueOf(ID)
	});

	WindAlarms tempWA = new WindAlarms();


	while(c.moveToNext()){
		boolean isSet = c.getInt(c.getColumnIndex(KEY_ALARM_IS_SET))==1;
		tempWA = new WindAlarms(
			c.getLong(c.getColumnIndex(KEY_ID)),
			c.getString(c.getColumnIndex(KEY_ALARM_NAME)),
			c.getString(c.getColumnIndex(KEY_DAYS_OF_WEEK)),
			c.getInt(c.getColumnIndex(KEY_START_HOUR)),
        	c.getInt(c.getColumnIndex(KEY_END_HOUR)),
			c.getInt(c.getColumnIndex(KEY_START_MIN)),
			c.getInt(c.getColumnIndex(KEY_END_MIN)),
			c.getInt(c.getColumnIndex(KEY_LOCATION_WMO_ID)),
			c.getString(c.getColumnIndex(KEY_DIRECTIONS)),
			c.getInt(c.getColumnIndex(KEY_MIN_STRENGTH)),
			c.getInt(c.getColumnIndex(KEY_MAX_STRENGTH)),
         	c.getLong(c.getColumnIndex(KEY_ALARM_DELAY)),
         	c.getLong(c.getColumnIndex(KEY_ALARM_TRIGGER_TIME)),
			isSet
		);
	}			
	c.close();
	db.close();

	return tempWA;
}


/*
 * Reset the wind readings - drops the readings table and creates it again
 * empty.
 */
void resetWindReadings(){
	SQLiteDatabase db = this.getWritableDatabase();

	// Every stored reading is lost, for all sites and alarms. With the table rebuilt empty, new
	// readings get ids from 1 again, since INTEGER PRIMARY KEY without AUTOINCREMENT takes the
	// next id after the current largest.
	db.execSQL("DROP TABLE IF EXISTS "
		+ TABLE_READINGS);
	db.execSQL(CREATE_TABLE_READINGS);


	db.close();
}

/* 
 * Cancel a single alarm based on its ID.
 */
void cancelAlarm(int ID){
	// The id is concatenated into the DELETE; an id with no row deletes nothing and raises no
	// error. This statement deletes only from the alarms table, so readings that carry this
	// alarm's id stay in the readings table.
	SQLiteDatabase db = this.getWritableDatabase();
	db.execSQL("DELETE FROM "+TABLE_ALARMS+" WHERE "+KEY_ID+" = "+ID);
	db.close();
}

/*
 * Update the directions for the alarm to go off with
 */
int updateDirections(long id, String newDirections){
	// Like the update methods below, this rewrites columns of the row whose id matches and returns
	// SQLiteDatabase.update's count of changed rows: 1 when the id exists, 0 when it does not,
	// never more since id is the primary key.
	SQLiteDatabase db = this.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(KEY_DIRECTIONS, newDirections);
	int num = db.update(TABLE_ALARMS, values, KEY_ID+" = "+id, null);
	db.close();
	return num;
}

/*
 * Change the site from which the alarm gets its readings
 */
int updateAlarmSite(long id, int newWMOID){
	// Only the alarm's WMO id changes; readings already stored under the old site keep that site's
	// id, and anything reading the alarm afterwards sees the new site.
	SQLiteDatabase db = this.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(KEY_LOCATION_WMO_ID, newWMOID);
	int num = db.update(TABLE_ALARMS, values, KEY_ID+" = "+id, null);
	db.close();
	return num;
}

/*
 * Update minimum alarm speed.
 */
int updateAlarmMinSpeed(long id, int newAlarmMin){
	// Only minStrength is written; maxStrength stays as stored.
	SQLiteDatabase db = this.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(KEY_MIN_STRENGTH, newAlarmMin);
	int num = db.update(TABLE_ALARMS, values, KEY_ID+" = "+id, null);
	db.close();
	return num;
}

/*
 * Change the start and end times of the period in which an alarm can ring.
 */
int updateAlarmTime(long id, int newStartHrs, int newStartMin, 
					int newEndHrs, int newEndMin){
	// All four time fields are written together, so a caller changing only the start must still
	// pass the current end hour and minute.
	SQLiteDatabase db = this.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(KEY_START_HOUR, newStartHrs);
	values.put(KEY_START_MIN, newStartMin);
	values.put(KEY_END_HOUR, newEndHrs);
	values.put(KEY_END_MIN, newEndMin);

	int num = db.update(TABLE_ALARMS, values, KEY_ID+" = "+id, null);
	db.close();
	return num;
}

/*
 * Change the alarm delay time.
 */
int updateAlarmDelay(long id, int newAlarmDelay){
	// The parameter is an int, so the largest delay that can be stored through here is
	// Integer.MAX_VALUE milliseconds, about 24.8 days, though the column and the getLong read-back
	// hold a long.
	SQLiteDatabase db = this.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(KEY_ALARM_DELAY, newAlarmDelay);

	int num = db.update(TABLE_ALARMS, values, KEY_ID+" = "+id, null);
	db.close();
	return num;
}

/**
 * Takes a long, matching the millisecond value that the alarm queries read back with getLong.
 */
public int updateAlarmTriggerTime(long ID, long newTime){
	//set the column entry for the alarm trigger time to the new value
	SQLiteDatabase db = this.getWritableDatabase();

	ContentValues values = new ContentValues();
	values.put(KEY_ALARM_TRIGGER_TIME, newTime);

	int num = db.update(TABLE_ALARMS, values, KEY_ID+" = "+ID, null);
	db.close();
	return num;
}

/**
 * Stores 1 or 0 so that the ==1 test in the alarm queries maps it back to the same boolean.
 */
int updateAlarmIsSet(long id, boolean isSet){
	SQLiteDatabase db = this.getWritableDatabase();
	
	ContentValues values = new ContentValues();
	values.put(KEY_ALARM_IS_SET, isSet?1:0);
	int num = db.update(TABLE_ALARMS, values, KEY_ID+" = "+id, null);
	db.close();
	return num;
}

/*
 * Fill the locations table with the built-in list of measurement sites and
 * return the sites as a list.
 */
private ArrayList<MeasurementSite> setMeasurementSites(SQLiteDatabase db) {

	//Six entries per site: name, state, WMO ID, BOM ID, latitude, longitude

	String[] allLocationDetails = new String[]{
		"please select", "A windy place:", "0", "0", "0", "0",
		"Ballina", "NSW", "94596", "58198", "-28.8353", "153.5585",
		"Bellambi", "NSW", "94749", "68228", "-34.3691", "150.9291",
		"Cape Byron", "NSW", "94599", "58216", "-28.6399", "153.6358",
		"Coffs Harbour Airport", "NSW", "95729", "59151", "-30.3189", "153.1162",
		"Coolangatta", "NSW", "94592", "40717", "-28.1681", "153.5053",
		"Evans Head", "NSW", "94598", "58212", "-29.183", "153.3964",
		"Forster", "NSW", "95778", "60013", "-32.1756", "152.5089",
		"Fort Denison", "NSW", "94769", "66022", "-33.8551", "151.2254",
		"Gosford", "NSW", "94782", "61087", "-33.3949", "151.3289",
		"Green Cape", "NSW", "94934", "69137", "-37.2622", "150.0504",
		"Kiama", "NSW", "95749", "68242", "-34.6532", "150.8609",
		"Kurnell", "NSW", "95756", "66043", "-34.0039", "151.2111",
		"Little Bay", "NSW", "94780", "66051", "-33.9829", "151.2502",
		"Lord Howe Island", "NSW", "94995", "200839", "-31.5421", "159.0786",
		"Lord Howe Island Windy Point", "NSW", "95995", "200715", "-31.5381", "159.0733",
		"Merimbula", "NSW", "95929", "69147", "-36.9077", "149.8989",
		"Montague Island", "NSW", "94939", "69017", "-36.2519", "150.2275",
		"Moruya Airport", "NSW", "95937", "69148", "-35.9004", "150.1437",
		"Moruya Heads", "NSW", "94937", "69148", "-35.9004", "150.1437",
		"Narooma", "NSW", "95935", "69022", "-36.2144", "150.1358",
		"Nelson Bay", "NSW", "95779", "61054", "-32.7103", "152.1612",
		"Newcastle Nobbys", "NSW", "94774", "61055", "-32.9184", "151.7985",
		"Norah Head", "NSW", "95770", "61273", "-33.2814", "151.576",
		"Norfolk Island", "NSW", "94996", "200288", "-29.0389", "167.9408",
		"North Head", "NSW", "95768", "66197", "-33.8152", "151.2986",
		"Point Perpendicular", "NSW", "95940", "68151", "-35.0936", "150.8049",
		"Port Kembla Harbour", "NSW", "95745", "68253", "-34.4734", "150.9118",
		"Port Macquarie Airport", "NSW", "94786", "60139", "-31.4335", "152.8655",
		"Smoky Cape", "NSW", "94790", "59030", "-30.9225", "153.0871",
		"Sydney Airport", "NSW", "94767", "66037", "-33.9465", "151.1731",
		"Sydney Harbour", "NSW", "95766", "66196", "-33.8405", "151.2643",
		"Ulladulla", "NSW", "94938", "69031", "-35.3667", "150.4833",
		"Wattamolla", "NSW", "95752", "68161", "-34.7333", "150.6167",
		"Yamba", "NSW", "94589", "58012", "-29.4335", "153.3632",
		"Alva Beach", "Qld", "95296", "33295", "-19.4569", "147.4833",
		"Arlington Reef", "Qld", "94284", "200879", "-16.7226", "146.1124",
		"Banana Bank", "Qld", "94591", "40925", "-27.5327", "153.3333",
		"Bougainville Reef", "Qld", "95288", "200840", "-15.4877", "147.1183",
		"Bowen Airport AWS", "Qld", "94383", "33327", "-20.0154", "148.2138",
		"Brisbane Airport", "Qld", "94578", "40842", "-27.3917", "153.1292",
		"Bundaberg", "Qld", "94387", "39128", "-24.9069", "152.323",
		"Cairns", "Qld", "94287", "31011", "-16.8736", "145.7458",
		"Cape Ferguson", "Qld", "94297", "32182", "-19.2774", "147.0586",
		"Cape Flattery", "Qld", "94188", "31213", "-14.9672", "145.3106",
		"Cape Moreton", "Qld", "94594", "40043", "-27.0314", "153.4661",
		"Cato Island", "Qld", "94394", "200601", "-23.2503", "155.542",
		"Coconut Island", "Qld", "94182", "27054", "-10.0511", "143.0686",
		"Cooktown", "Qld", "95283", "31209", "-15.4461", "145.1861",
		"Cowley Beach (Defence)", "Qld", "99218", "32194", "-17.6905", "146.1126",
		"Creal Reef", "Qld", "94371", "200736", "-20.5303", "150.3773",
		"Double Island Point", "Qld", "94584", "40068", "-25.9319", "153.1906",
		"Flinders Reef", "Qld", "94290", "200783", "-17.7195", "148.4478",
		"Frederick Reef", "Qld", "94393", "200701", "-20.9375", "154.4019",
		"Gannett Cay", "Qld", "94379", "200831", "-21.9769", "152.4707",
		"Gladstone", "Qld", "94381", "39326", "-23.8697", "151.2214",
		"Gold Coast Seaway", "Qld", "94580", "40764", "-27.939", "153.4283",
		"Hamilton Island", "Qld", "94368", "33255", "-20.3528", "148.9511",
		"Hay Point", "Qld", "99367", "33317", "-21.2894", "149.3008",
		"Heron Island", "Qld", "94386", "39304", "-23.4483", "151.9178",
		"Hervey Bay", "Qld", "95565", "40405", "-25.322", "152.8817",
		"Holmes Reef", "Qld", "94289", "200732", "-16.4683", "147.8734",
		"Horn Island", "Qld", "94174", "27058", "-10.5844", "142.29",
		"Inner Beacon", "Qld", "94590", "40926", "-27.2637", "153.2417",
		"Innisfail", "Qld", "94291", "32025", "-17.5249", "146.0345",
		"Innisfail Aero", "Qld", "94280", "32025", "-17.5249", "146.0345",
		"Kowanyama", "Qld", "94268", "29038", "-15.4818", "141.7483",
		"Lady Elliot Island", "Qld", "94388", "39059", "-24.1116", "152.7161",
		"Lihou Reef Lighthouse", "Qld", "94293", "200727", "-17.1166", "152.004",
		"Lockhart River", "Qld", "94186", "28008", "-12.785", "143.3047",
		"Low Isles", "Qld", "94285", "31037", "-16.3842", "145.5592",
		"Lucinda", "Qld", "94295", "32141", "-18.5203", "146.3861",
		"Mackay", "Qld", "94367", "33045", "-21.1706", "149.1794",
		"Mackay Racecourse", "Qld", "94352", "33045", "-21.1706", "149.1794",
		"Marion Reef", "Qld", "94298", "200704", "-19.0964", "152.3892",
		"Middle Percy Island", "Qld", "94372", "200001", "-21.6628", "150.2711",
		"Mornington Island Airport", "Qld", "94254", "29182", "-16.662", "139.1655",
		"Point Lookout", "Qld", "94593", "40209", "-27.4361", "153.5456",
		"Proserpine", "Qld", "94365", "33247", "-20.4925", "148.555",
		"Rainbow Beach", "Qld", "94564", "40856", "-25.9007", "153.0891",
		"Redcliffe", "Qld", "95591", "40958", "-27.2169", "153.0922",
		"Redland (Alexandra Hills)", "Qld", "94561", "140007", "-27.5433", "153.2394",
		"Rosslyn Bay Harbour", "Qld", "95298", "33208", "-23.161", "150.7901",
		"Rundle Island", "Qld", "94378", "39322", "-23.5293", "151.2763",
		"Samuel Hill", "Qld", "94370", "33308", "-22.7433", "150.6578",
		"Seventeen Seventy", "Qld", "94384", "39314", "-24.1568", "151.8889",
		"South Johnstone", "Qld", "95292", "32037", "-17.6053", "145.9972",
		"Spitfire Channel", "Qld", "94581", "40927", "-27.0481", "153.2664",
		"St Lawrence", "Qld", "95369", "33210", "-22.3472", "149.5242",
		"Sunshine Coast Airport", "Qld", "94569", "40861", "-26.6006", "153.0903",
		"Sweers Island", "Qld", "94257", "29139", "-17.1142", "139.5981",
		"Tewantin", "Qld", "94570", "40264", "-26.3919", "153.0408",
		"Thursday Island", "Qld", "94181", "27022", "-10.5853", "142.21",
		"Townsville", "Qld", "94294", "32040", "-19.2483", "146.7661",
		"Weipa", "Qld", "94170", "27045", "-12.6778", "141.9208",
		"Willis Island", "Qld", "94299", "200283", "-16.2878", "149.9652",
		"Yeppoon", "Qld", "94373", "33294", "-23.1364", "150.7506",
		"Adelaide Airport", "SA", "94672", "23034", "-34.9524", "138.5196",
		"Cape Borda", "SA", "95805", "22823", "-35.7549", "136.5959",
		"Cape Jaffa", "SA", "94813", "26095", "-36.9655", "139.7164",
		"Cape Willoughby", "SA", "94822", "22803", "-35.8426", "138.1327",
		"Ceduna", "SA", "94653", "18012", "-32.1297", "133.6976",
		"Elliston", "SA", "94656", "18069", "-33.6501", "134.888",
		"Hindmarsh Island", "SA", "94677", "23894", "-35.5194", "138.8177",
		"Kingscote", "SA", "95807", "22807", "-35.656", "137.6377",
		"Minlaton Airport", "SA", "95659", "22031", "-34.748", "137.5276",
		"Neptune Island", "SA", "94804", "18115", "-35.3365", "136.1174",
		"Noarlunga", "SA", "94808", "23885", "-35.1586", "138.5057",
		"Nullarbor", "SA", "94651", "18106", "-31.4492", "130.8976",
		"Outer Harbor (Black Pole)", "SA", "95675", "23052", "-34.7343", "138.4653",
		"Parndana", "SA", "94807", "22816", "-35.7734", "137.033",
		"Point Avoid", "SA", "95649", "18230", "-34.675", "135.3362",
		"Port Augusta", "SA", "95666", "18201", "-32.5073", "137.7169",
		"Port Lincoln Airport", "SA", "95661", "18181", "-34.4906", "135.8511",
		"Port Pirie Airport AWS", "SA", "99749", "21139", "-33.2371", "137.9971",
		"Robe", "SA", "94812", "26026", "-37.1628", "139.756",
		"Robe Airport", "SA", "95816", "26105", "-37.1776", "139.8054",
		"Stenhouse Bay", "SA", "95806", "22049", "-35.2795", "136.9392",
		"Streaky Bay", "SA", "94654", "18079", "-32.7963", "134.2116",
		"Thevenard", "SA", "95653", "18200", "-32.1803", "133.6343",
		"Victor Harbor", "SA", "95811", "23804", "-35.5544", "138.5997",
		"Warburto Point", "SA", "94666", "22053", "-34.0041", "137.528",
		"Whyalla", "SA", "95664", "18103", "-33.0303", "137.5328",
		"Bridport", "Tas", "95973", "91284", "-41.0025", "147.3869",
		"Burnie", "Tas", "95963", "91344", "-41.05", "145.9149",
		"Cape Grim", "Tas", "95954", "91331", "-40.6764", "144.6922",
		"Devonport Airport", "Tas", "95960", "91126", "-41.1701", "146.4289",
		"Flinders Island Airport", "Tas", "94980", "99005", "-40.0911", "148.0024",
		"King Island Airport", "Tas", "94850", "98017", "-39.8775", "143.8783",
		"Low Head", "Tas", "95964", "91293", "-41.0547", "146.7874",
		"Marrawah", "Tas", "94950", "91223", "-40.9089", "144.7094",
		"Smithton", "Tas", "94953", "91292", "-40.8347", "145.0847",
		"Wynyard", "Tas", "95957", "91107", "-40.9964", "145.7311",
		"Aireys Inlet", "Vic", "94846", "90180", "-38.4583", "144.0883",
		"Avalon", "Vic", "94854", "87113", "-38.0287", "144.4783",
		"Bairnsdale", "Vic", "94912", "84108", "-37.8333", "147.65",
		"Cape Nelson", "Vic", "94826", "90184", "-38.4306", "141.5437",
		"Cape Otway", "Vic", "94842", "90015", "-38.8556", "143.5128",
		"Cerberus", "Vic", "94898", "86361", "-38.3646", "145.1785",
		"East Sale Airport", "Vic", "99907", "85072", "-38.1156", "147.1322",
		"Fawkner Beacon", "Vic", "95872", "86376", "-37.9089", "144.9281",
		"Frankston", "Vic", "94871", "86371", "-38.1481", "145.1156",
		"Gabo Island", "Vic", "94933", "84016", "-37.5679", "149.9158",
		"Geelong Racecourse", "Vic", "94857", "87080", "-38.1333", "144.4167",
		"Hogan Island", "Vic", "94949", "200838", "-39.2225", "146.9841",
		"Kingfish B", "Vic", "55039", "400139", "-38.5997", "148.1889",
		"Lakes Entrance", "Vic", "95904", "84083", "-37.8692", "147.9961",
		"Laverton", "Vic", "94865", "87031", "-37.8565", "144.7566",
		"Mallacoota", "Vic", "94935", "84084", "-37.5976", "149.7289",
		"Melbourne (Olympic Park)", "Vic", "95936", "86338", "-37.8255", "144.9816",
		"Moorabbin Airport", "Vic", "94870", "86077", "-37.98", "145.0962",
		"Orbost", "Vic", "95918", "84145", "-37.6922", "148.4667",
		"Phillip Island", "Vic", "94883", "86354", "-38.5058", "145.1503",
		"Point Hicks", "Vic", "94932", "84070", "-37.8017", "149.2747",
		"Point Wilson", "Vic", "94847", "87166", "-38.0958", "144.5361",
		"Port Fairy", "Vic", "94830", "90175", "-38.3906", "142.2347",
		"Portland Airport", "Vic", "94828", "90162", "-38.3833", "141.6333",
		"Portland Harbour", "Vic", "95826", "90171", "-38.3148", "141.4705",
		"Rhyll", "Vic", "94892", "86373", "-38.4612", "145.3101",
		"South Channel Island", "Vic", "94853", "86344", "-38.3065", "144.8016",
		"St Kilda Harbour RMYS", "Vic", "95864", "86220", "-37.8642", "144.9639",
		"Warrnambool", "Vic", "94837", "90082", "-38.3836", "142.4814",
		"Wilsons Promontory", "Vic", "94893", "85096", "-39.1297", "146.4244",
		"Wonthaggi", "Vic", "95881", "86127", "-38.6078", "145.5965",
		"Yanakie", "Vic", "94911", "85301", "-38.8051", "146.1939",
		"Yarram Airport", "Vic", "95890", "85151", "-38.5647", "146.7479",
		"Adele Island", "WA", "94210", "200735", "-15.5114", "123.1556",
		"Albany Airport", "WA", "94802", "9999", "-34.9411", "117.8158",
		"Barrow Island", "WA", "95304", "5058", "-20.8206", "115.3931",
		"Bedout Island", "WA", "94310", "4100", "-19.5894", "119.1",
		"Bidyadanga", "WA", "94202", "3030", "-18.6844", "121.7803",
		"Broome", "WA", "94203", "3003", "-17.9475", "122.2353",
		"Broome Port", "WA", "95202", "3102", "-18.0008", "122.2183",
		"Browse Island", "WA", "94103", "200784", "-14.1089", "123.5472",
		"Bunbury", "WA", "94604", "9965", "-33.3567", "115.6447",
		"Busselton Jetty", "WA", "95602", "9937", "-33.6294", "115.3383",
		"Cape Leeuwin", "WA", "94601", "9518", "-34.3728", "115.1358",
		"Cape Naturaliste", "WA", "94600", "9519", "-33.5372", "115.0189",
		"Carnarvon", "WA", "94300", "6011", "-24.8878", "113.67",
		"Christmas Island", "WA", "96995", "200790", "-10.4528", "105.6875",
		"Cocos Island", "WA", "96996", "200850", "-12.1903", "96.8333",
		"Cygnet Bay", "WA", "94201", "3057", "-16.4514", "123.0086",
		"Denham", "WA", "94402", "6044", "-25.9261", "113.5319",
		"Derby", "WA", "95205", "3032", "-17.3706", "123.6611",
		"Esperance", "WA", "94638", "9789", "-33.83", "121.8925",
		"Esperance Harbour", "WA", "95648", "9789", "-33.83", "121.8925",
		"Eucla", "WA", "94647", "11003", "-31.6797", "128.8958",
		"Eyre", "WA", "94645", "11019", "-32.2464", "126.3008",
		"Garden Island", "WA", "95607", "9197", "-32.23", "115.6844",
		"Geraldton Airport", "WA", "94403", "8315", "-28.8047", "114.6989",
		"Hillarys Point Boat Harbour", "WA", "95605", "9265", "-31.8256", "115.7386",
		"Hopetoun North", "WA", "95635", "9961", "-33.9306", "120.1283",
		"Jurien Bay", "WA", "95600", "9131", "-30.3081", "115.0311",
		"Kalbarri", "WA", "94401", "8251", "-27.7119", "114.165",
		"Kalumburu", "WA", "94100", "1019", "-14.2964", "126.6453",
		"Karratha", "WA", "95307", "4083", "-20.7097", "116.7742",
		"Lancelin", "WA", "95606", "9114", "-31.016", "115.3322",
		"Learmonth", "WA", "94302", "5007", "-22.2406", "114.0967",
		"Legendre Island", "WA", "94307", "4095", "-20.3583", "116.8431",
		"Lombadina", "WA", "99206", "503016", "-16.5158", "122.9214",
		"Mandora", "WA", "94200", "4019", "-19.7419", "120.8433",
		"Mandurah", "WA", "94605", "9977", "-32.5219", "115.7119",
		"Mardie", "WA", "94306", "5008", "-21.1906", "115.9797",
		"Melville Water", "WA", "95620", "9091", "-31.9889", "115.8311",
		"North Island", "WA", "94405", "8290", "-28.3008", "113.5936",
		"Ocean Reef", "WA", "94607", "9214", "-31.7594", "115.7278",
		"Onslow Airport", "WA", "95305", "5017", "-21.6701", "115.108",
		"Pardoo", "WA", "94311", "4028", "-20.1078", "119.5811",
		"Port Hedland", "WA", "94312", "4032", "-20.3725", "118.6317",
		"Red Rocks Point", "WA", "94644", "11053", "-32.2028", "127.5297",
		"Roebourne Airport", "WA", "94308", "4090", "-20.7594", "117.1583",
		"Rottnest Island", "WA", "94602", "9193", "-32.0069", "115.5022",
		"Rowley Shoals", "WA", "94207", "200713", "-17.5217", "118.9531",
		"Shark Bay Airport", "WA", "95402", "6105", "-25.8925", "113.5772",
		"Swanbourne", "WA", "94614", "9215", "-31.9558", "115.7619",
		"Thevenard Island", "WA", "94303", "5084", "-21.4606", "115.0197",
		"Troughton Island", "WA", "94102", "1007", "-13.7542", "126.1485",
		"Truscott", "WA", "95101", "1020", "-14.09", "126.3867",
		"Varanus Island", "WA", "95303", "200100", "-20.655", "115.5769",
		"Walpole North", "WA", "95647", "9998", "-34.9469", "116.7222",
		"Windy Harbour", "WA", "94640", "9871", "-34.8361", "116.0308",
		"Wyndham Airport", "WA", "95214", "1006", "-15.51", "128.1503",
		"Cape Wessel", "zNT", "94147", "200786", "-11.0047", "136.7586",
		"Centre Island", "zNT", "94248", "14703", "-15.7426", "136.8192",
		"Charles Point", "zNT", "99510", "14031", "-12.3895", "130.6306",
		"Croker Island Airport", "zNT", "94108", "14308", "-11.1629", "132.4813",
		"Darwin Airport", "zNT", "94120", "14015", "-12.4239", "130.8925",
		"Darwin Harbour", "zNT", "95122", "14072", "-12.4719", "130.8458",
		"Dum In Mirrie Airstrip", "zNT", "94116", "14277", "-12.635", "130.3725",
		"Gove Airport", "zNT", "94150", "14508", "-12.2741", "136.8201",
		"Groote Eylandt Airport", "zNT", "94153", "14518", "-13.9746", "136.463",
		"Maningrida Airport", "zNT", "95142", "14405", "-12.0569", "134.2339",
		"Mccluer Island", "zNT", "94135", "14274", "-11.0468", "132.9791",
		"Milingimbi Airport", "zNT", "94140", "14404", "-12.0932", "134.8919",
		"Ngayawili", "zNT", "95146", "14517", "-11.9971", "135.5726",
		"Pirlangimpi Airport", "zNT", "94119", "14142", "-11.4021", "130.4217",
		"Point Fawcett", "zNT", "94122", "200731", "-11.7628", "130.03",
		"Point Stuart", "zNT", "94127", "14254", "-12.2397", "131.8791",
		"Port Keats Airport", "zNT", "95111", "14948", "-14.2494", "129.5282",
		"Warruwi Airport", "zNT", "94139", "14401", "-11.65", "133.3797"
	};

	// Filled in array order, so index i of the returned list is the i-th six-value group, with the
	// placeholder entry at index 0; getAllMeasurementSites instead returns sites sorted by state
	// and name.
	ArrayList<MeasurementSite> AMS = new ArrayList<MeasurementSite>();

	// Integer division by six values per site: an array of 6n values gives n sites, and trailing
	// values short of a full group would be skipped.
	int noLocations = allLocationDetails.length/6;
	String[] oneLocation = new String[6];

	for(int i = 0; i<noLocations; i++){
		// Copies values i*6 through i*6+5 into oneLocation; for i = 1 that is positions 6 to 11,
		// the second site.
		System.arraycopy(allLocationDetails, i*6, oneLocation, 0, 6);

		// The row written below takes its values from this object's getters, not from the raw
		// strings, so the table and the returned list hold the same values.
		MeasurementSite thisSite = new MeasurementSite(oneLocation);
		AMS.add(i, thisSite);


		ContentValues values = new ContentValues();

		values.put(KEY_LOCATION_NAME, thisSite.getSiteName());
		values.put(KEY_LOCATION_WMO_ID, thisSite.getWmoID());
		values.put(KEY_LOCATION_BOM_ID, thisSite.getBomID());
		values.put(KEY_LOCATION_STATE, thisSite.getState());
		values.put(KEY_LOCATION_LATITUDE, thisSite.getSiteLat());
		values.put(KEY_LOCATION_LONGITUDE, thisSite.getSiteLong());

		// insert's return value is not used here; the object is already in the returned list
		// whether or not its row is stored.
		db.insert(TABLE_LOCATIONS, null, values);

		// A new array each pass means no site created earlier shares the array that the next
		// System.arraycopy overwrites, in case MeasurementSite keeps a reference to it.
		oneLocation = new String[6];
	}
	// onCreate and onUpgrade are the only callers, and both store this list in Initiate.allSites.
	return AMS;
}
}
