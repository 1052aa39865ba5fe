/*
 * Persists parsed configuration data in an encrypted SQLCipher database with five tables: network
 * profiles, users linked to a network row, a version record, events and workflows. Callers load
 * the cipher libraries first, then call openDB, which sets the shared db field that every insert,
 * delete and query uses; the event, workflow and description readers return null while that field
 * is unset. A user is stored after its network row, using the row id from addNetworkInfo as the
 * foreign key, and getNetworkInfo follows that key back after checking the stored password hash.
 * Most inserts print and rethrow SQLite errors, while delete errors are only printed.
 */
package com.norridor.fvhd.businesslayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.norridor.fvhd.businesslayer.configparser.DAConfigParser;
import com.norridor.fvhd.businesslayer.configparser.DAEventInfo;
import com.norridor.fvhd.businesslayer.configparser.DAMobileAPProfile;
import com.norridor.fvhd.businesslayer.configparser.DAUserInfoFrame;
import com.norridor.fvhd.businesslayer.configparser.DAWorkflowInfo;
import com.norridor.fvhd.utils.DAByteConversionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteOpenHelper;

public class DASQLiteHelper extends SQLiteOpenHelper {
	// database constants
	private static final int DATABASE_VERSION = 2;
	/**
	 * One file name for every instance, because the constructor passes these constants instead of
	 * its own arguments; raising DATABASE_VERSION makes an existing file go through onUpgrade.
	 */
	private static final String DATABASE_NAME = "configFileDB.db";
	// table names
	public static final String TABLE_NETWORKINFO = "NetworkInfo";
	public static final String TABLE_USERINFO = "UserInfo";
	public static final String TABLE_VERSIONINFO = "VersionInfo";
	public static final String TABLE_EVENTINFO = "EventInfo";
	public static final String TABLE_WORKFLOWINFO = "WorkflowInfo";

	// column names for user info table
	public static final String AURORA_USERNAME = "auroraUserName";
	public static final String AURORA_ID = "auroraID";
	public static final String PWD_USERNAME = "pwdUserName";
	public static final String USER_ID = "UserId";
	public static final String ROW_ID = "_id";
	public static final String PASSWORD_HASH = "passwordHash";
	public static final String SSID_ROW_FOREIGN_KEY = "ssidRowForeignKey";
	public static final String USERNAMES = "userNames";

	// column names for network info table
	public static final String NSSID = "nSSID";
	public static final String NPASSWORD = "nPassword";
	public static final String NSECURITY = "nSecurity";

	// column names for version info table
	public static final String CONFIG_DATE = "configDate";
	public static final String CONFIG_VERSION_NUMBER = "versionNumber";

	// column names for event info table
	public static final String EVENT_ID = "eventId";
	public static final String EVENT_DESCRIPTION = "eventDescription";

	// column names for workflow info table
	public static final String WORKFLOW_ID = "workflowId";
	public static final String WORKFLOW_DESCRIPTION = "workflowDescription";

	// create table queries
	String CREATE_USERINFO_TABLE = "CREATE TABLE " + TABLE_USERINFO
			+ "(" + AURORA_USERNAME + " TEXT NOT NULL," + AURORA_ID + " TEXT,"
			+ PWD_USERNAME + " TEXT," + USER_ID + " TEXT," + PASSWORD_HASH
			+ " TEXT," + SSID_ROW_FOREIGN_KEY + " INTEGER, " + "FOREIGN KEY ("
			+ SSID_ROW_FOREIGN_KEY + ") " + "REFERENCES "
			+ TABLE_NETWORKINFO + " (" + ROW_ID + "))";
	/**
	 * _id is an INTEGER PRIMARY KEY, so it is the rowid that insert returns and that UserInfo rows
	 * keep in ssidRowForeignKey.
	 */
	String CREATE_MOBILEAPINFO_TABLE = "CREATE TABLE "+ TABLE_NETWORKINFO + "(" + ROW_ID
			+ " INTEGER PRIMARY KEY," + NSSID + " TEXT NOT NULL," + NPASSWORD
			+ " TEXT," + NSECURITY + " TEXT)";
	String CREATE_VERSIONINFO_TABLE = "CREATE TABLE " + TABLE_VERSIONINFO
			+ "(" + CONFIG_DATE + " DATETIME," + CONFIG_VERSION_NUMBER
			+ " INTEGER)";
	String CREATE_EVENTINFO_TABLE = "CREATE TABLE " + TABLE_EVENTINFO + "("
			+ EVENT_ID + " TEXT NOT NULL," + EVENT_DESCRIPTION + " TEXT NOT NULL "
			+ ")";
	/**
	 * Workflow ids are raw bytes in a BLOB column, so a lookup has to compare against a blob
	 * literal, as getWorkflowDescription does.
	 */
	String CREATE_WORKFLOWINFO_TABLE = "CREATE TABLE " + TABLE_WORKFLOWINFO
			+ "(" + WORKFLOW_ID + " BLOB NOT NULL," + WORKFLOW_DESCRIPTION + " TEXT NOT NULL "
			+ ")";

	
	/**
	 * Connection shared by all methods; it is null until openDB runs and is set back to null by
	 * close.
	 */
	SQLiteDatabase db;

	/**
	 * SQLCipher's native libraries have to be loaded this way before openDB can open the encrypted
	 * file.
	 */
	public static void loadCipherLibs(Context context){
	    SQLiteDatabase.loadLibs(context);
	}
	
	/**
	 * The name and version arguments are ignored: the file name and schema version always come
	 * from DATABASE_NAME and DATABASE_VERSION.
	 */
	public DASQLiteHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, DATABASE_NAME, factory, DATABASE_VERSION);
	}

	// The addNetworkInfo method stores a mobile access point profile and
	// returns the row id of the new network info table row

	public long addNetworkInfo(DAMobileAPProfile mobAPParams)
			throws SQLiteException{
		ContentValues values = new ContentValues();
		// this creates row with column name : value pairs for the new row

		values.put(NSSID, mobAPParams.getSsIdVal());
		values.put(NPASSWORD, mobAPParams.getPassword());
		values.put(NSECURITY, mobAPParams.getSsIdSecurityType());

		try {
			// A failed insert is reported as -1 instead of a row id, so callers should check the
			// value before using it as ssidRowID.
			return db.insert(TABLE_NETWORKINFO, null, values);
		} catch (SQLiteException e) {
			e.printStackTrace();
			throw new SQLiteException();
		}
	}

	// The addUserInfo method takes in a user info frame and a SSID foreignkey
	// that points to a network info table row and populates the user info table
	// row

	public void addUserInfo(DAUserInfoFrame auroraUser, long ssidRowID)
			throws SQLiteException{
		ContentValues values = new ContentValues();
		// this creates row with column name : value pairs for the new row

		values.put(AURORA_USERNAME, auroraUser.getAuroraUserName());
		values.put(AURORA_ID, auroraUser.getAuroraIDString());
		values.put(PWD_USERNAME, auroraUser.getPwdUserName());
		values.put(USER_ID, auroraUser.getUserIDString());
		values.put(PASSWORD_HASH, auroraUser.getPwdHashString());
		// ssidRowID is meant to be the id returned by addNetworkInfo; getNetworkInfo reads it back
		// to find the user's network row.
		values.put(SSID_ROW_FOREIGN_KEY, ssidRowID);
		try {
			db.insert(TABLE_USERINFO, null, values);
			
		} catch (SQLiteException e) {
			e.printStackTrace();
			throw new SQLiteException();
		}
		
	}

	public long addVersionInfo(DAVersionInfo config) {

		ContentValues values = new ContentValues();
		
		// getVersionInfo parses with the same pattern and locale, so the stored text turns back
		// into the same instant, milliseconds included.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.getDefault());
		
		String date = sdf.format(config.getConfigFileDate());
		
		// this creates row with column name : value pairs for the new row
		values.put(CONFIG_DATE, date);
		values.put(CONFIG_VERSION_NUMBER, config.getVersionNumber());

		// No catch here; the result is the new row id, or -1 when the insert fails.
		return db.insert(TABLE_VERSIONINFO, null, values);
				
	}

	public void addEventInfo(DAEventInfo event)
			throws SQLiteException{
		
		ContentValues values = new ContentValues();
		// this creates row with column name : value pairs for the new row
		values.put(EVENT_ID, event.getEventID());
		values.put(EVENT_DESCRIPTION, event.getEventDescription());	
		try {
			db.insert(TABLE_EVENTINFO, null, values);
			
		} catch (SQLiteException e) {
			e.printStackTrace();
			throw new SQLiteException();
		}
	}

	public void addWorkflowInfo(DAWorkflowInfo workflow)
			throws SQLiteException{
		ContentValues values = new ContentValues();
		// this creates row with column name : value pairs for the new row
		values.put(WORKFLOW_ID, workflow.getWorkflowID());
		values.put(WORKFLOW_DESCRIPTION, workflow.getWorkflowDescription());	
		try {
			db.insert(TABLE_WORKFLOWINFO, null, values);
			
		} catch (SQLiteException e) {
			e.printStackTrace();
			throw new SQLiteException();
		}
		
	}
	public void openDB(){
		// Closing first drops any earlier connection, so calling openDB twice leaves db holding
		// only the new handle.
		close();
		// getWritableDatabase creates the file and runs onCreate, or onUpgrade when the stored
		// version is older, before it returns the connection.
		db=getWritableDatabase("DB_PASSPHRASE_PLACEHOLDER");

	}
	@Override
	// Closes the database only while it is open, so repeated calls are safe.

	public void close() {
		synchronized (this) {
			if (db != null && db.isOpen()) {
				db.close();
				// super.close releases the helper's cached connection as well; clearing db
				// afterwards makes the null checks in the readers return null.
				super.close();
				db = null;
			}
		}
	}

	public void deleteAllFromEventInfo(){
		deleteAllFrom(TABLE_EVENTINFO);
	}
	
	public void deleteAllFromUserInfo(){
		
		deleteAllFrom(TABLE_USERINFO);
	}
	public void deleteAllFromVersionInfo(){
		deleteAllFrom(TABLE_VERSIONINFO);
	}
	public void deleteAllFromMobileApInfo(){
		deleteAllFrom(TABLE_NETWORKINFO);
	}

	public void deleteAllFromWorkflowInfo(){ 
		deleteAllFrom(TABLE_WORKFLOWINFO);}

	/**
	 * Removes every row but keeps the table, and callers pass one of the TABLE_ constants; errors
	 * are printed and swallowed, so a failed delete leaves the rows in place without notice.
	 */
	public void deleteAllFrom(String tablename) {
		try{
			String deleteQuery = "DELETE FROM " + tablename+";";
			db.execSQL(deleteQuery);
			}
		catch(SQLiteException e){
		e.printStackTrace();
			}
	}
	
	/**
	 * Returns null when no database is open; otherwise it returns one entry per EventInfo row,
	 * which is an empty list when the table has no rows.
	 */
	public ArrayList<DAEventObjDb> getEventInfo(){
		ArrayList<DAEventObjDb> listEvent = null;
		// Select All Query
		if(db != null)
		{
		String selectQuery = "Select * FROM " + TABLE_EVENTINFO;

		Cursor cursor =  db.rawQuery(selectQuery, null);
		listEvent = new ArrayList<DAEventObjDb>();
		// looping through all rows and adding to list
		if (cursor != null) {
			int length = cursor.getCount();
			for (int i = 0; i < length; i++) {
				DAEventObjDb event = new DAEventObjDb();

				// The cursor starts before the first row, so the first moveToNext lands on row 0,
				// and getCount limits the loop to the rows that exist.
				cursor.moveToNext();
				int eventIdIndex = cursor.getColumnIndex(EVENT_ID);
				String eventId = cursor.getString(eventIdIndex);

				int eventDesIndex = cursor.getColumnIndex(EVENT_DESCRIPTION);
				String eventDes= cursor.getString(eventDesIndex);
				event.setEventId(eventId);	
				event.setEventDescription(eventDes);
				// Adding event to list
				listEvent.add(event);
			}
			// close cursor
			cursor.close();
		}
		}
		// return event list
		return listEvent;
	}
	/**
	 * Same shape as getEventInfo: null without an open database, otherwise one entry per
	 * WorkflowInfo row.
	 */
	public ArrayList<DAWorkflowObjDb> getWorkflowInfo(){
		
		ArrayList<DAWorkflowObjDb> listWorkflow = null;
		// Select All Query
		if(db != null)
		{
		String selectQuery = "Select * FROM " + TABLE_WORKFLOWINFO;

		Cursor cursor =  db.rawQuery(selectQuery, null);
		listWorkflow = new ArrayList<DAWorkflowObjDb>();
		// looping through all rows and adding to list
		if (cursor != null) {
			int length = cursor.getCount();
			for (int i = 0; i < length; i++) {
				DAWorkflowObjDb workflow = new DAWorkflowObjDb();

				cursor.moveToNext();
				int workflowIdIndex = cursor.getColumnIndex(WORKFLOW_ID);
				// setWorkflowId copies exactly WORKFLOW_ID_LEN_BYTES from this blob, so each
				// stored id has to be at least that long.
				byte[] workflowId = cursor.getBlob(workflowIdIndex);

				int workflowDesIndex = cursor.getColumnIndex(WORKFLOW_DESCRIPTION);
				String workflowDes= cursor.getString(workflowDesIndex);
				workflow.setWorkflowId(workflowId);	
				workflow.setWorkflowDescription(workflowDes);
				// Adding workflow to list
				listWorkflow.add(workflow);
			}
			// close cursor
			cursor.close();
		}
		}
		// return workflow list
		return listWorkflow;
	}
	
	/**
	 * Returns the network profile for a user only after the password check passes; the result is
	 * null when no user matches, validation fails, or the linked network row is missing.
	 */
	public DANetworkInfo getNetworkInfo(String userID, String password)throws SQLiteException{
		// -1 marks that no user row was read, which skips the second query.
		int networkId = -1;
		DANetworkInfo networkInfo = null;

		// Only the first row for this username is read; the password hash and the foreign key both
		// come from it.
		String selectQuery = "Select * FROM " + TABLE_USERINFO + ","+TABLE_NETWORKINFO+ " WHERE "
						+ AURORA_USERNAME+ " =  ?";


		Cursor cursor = db.rawQuery(selectQuery, new String[] { userID });

		if(cursor != null && cursor.moveToFirst()){
		    String passHash = cursor.getString(cursor.getColumnIndex(PASSWORD_HASH));	 
			// validateUser gets the username, the entered password and the stored hash, and a
			// false result ends the lookup with null.
			if(!DAConfigParser.validateUser(userID,password, passHash)){
				cursor.close();
				return null;
			}
			networkId = cursor.getInt(cursor.getColumnIndex(SSID_ROW_FOREIGN_KEY));	
		}


		if(cursor != null)
			cursor.close();

		if(networkId != -1)
		{
			String queryForNetworkInfo = "Select * FROM " + TABLE_NETWORKINFO
					+  " WHERE "+ ROW_ID+ " =  " +"\"" + networkId + "\"";
			networkInfo = new DANetworkInfo();
			Cursor cursorForQuery = db. rawQuery(queryForNetworkInfo, null);
			// If the linked row is gone, networkInfo is reset to null so an empty profile is never
			// returned.
			if(cursorForQuery != null && cursorForQuery.moveToFirst()){


				String password_read = cursorForQuery.getString(cursorForQuery.getColumnIndex(NPASSWORD));
				networkInfo.setNetPassword(password_read);	    	   

				String security = cursorForQuery.getString(cursorForQuery.getColumnIndex(NSECURITY));
				networkInfo.setNetSecurity(security);
				String ssid_read = cursorForQuery.getString(cursorForQuery.getColumnIndex(NSSID));
				networkInfo.setNetSSID(ssid_read);
			}else
				networkInfo = null;
			if(cursorForQuery != null)      
				cursorForQuery.close();
		}

		return networkInfo;

	}
	
	
	/**
	 * Reads only the first VersionInfo row and returns null when the table is empty; a date that
	 * fails to parse leaves configFileDate unset, but the version number is still returned.
	 */
	public DAVersionInfo getVersionInfo(){
		DAVersionInfo versionInfo = null;
		String selectQuery = "Select * FROM " + TABLE_VERSIONINFO;

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null && cursor.moveToFirst()){
			cursor.moveToFirst();
			versionInfo = new DAVersionInfo();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",  
					Locale.getDefault()); 
			String date = cursor.getString(cursor.getColumnIndex(CONFIG_DATE));
			try{
			versionInfo.setConfigFileDate(sdf.parse(date));
			}catch(ParseException e){
				e.printStackTrace();
			}
			int versionCode = cursor.getInt(cursor.getColumnIndex(CONFIG_VERSION_NUMBER));
			versionInfo.setVersionNumber(versionCode);	   
		}
		else
			versionInfo = null;
		
		if(cursor != null)
			cursor.close();
		
		return versionInfo;
	}
	/**
	 * Runs only when the file is first created.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL(CREATE_USERINFO_TABLE);
		db.execSQL(CREATE_MOBILEAPINFO_TABLE);
		db.execSQL(CREATE_VERSIONINFO_TABLE);
		db.execSQL(CREATE_EVENTINFO_TABLE);
		db.execSQL(CREATE_WORKFLOWINFO_TABLE);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		super.onOpen(db);

		System.out.println("\n database opened");
	}

	/**
	 * Drops and recreates every table, so all stored configuration is lost when the version goes
	 * up and has to be written again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NETWORKINFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_VERSIONINFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_EVENTINFO);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_WORKFLOWINFO);
		onCreate(db);
	}
	
	/**
	 * Returns the description of the first workflow whose BLOB id matches these bytes, or null
	 * when none matches or no database is open.
	 */
	public String getWorkflowDescription(byte[] workflowId)
			throws SQLiteException{
		String description = null;

		String selectQuery = "Select * FROM " + TABLE_WORKFLOWINFO
				+  " WHERE "+ WORKFLOW_ID+ " = " + "x'" + DAByteConversionUtil.bytesToHexString(workflowId) + "'";
		if(db == null)
			return null;
		Cursor cursor = db.rawQuery(selectQuery, null);

		if(cursor != null && cursor.moveToFirst()){
			int descIndex = cursor.getColumnIndex(WORKFLOW_DESCRIPTION);
			description = cursor.getString(descIndex);
		}

		if(cursor != null)
			cursor.close();

		return description;
	}

}
