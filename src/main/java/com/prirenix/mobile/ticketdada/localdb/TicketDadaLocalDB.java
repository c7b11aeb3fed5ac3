/*
 * Keeps a local SQLite copy of the app's users and their bookings, through Android's
 * SQLiteOpenHelper. Each public method opens a readable or writable database, runs one query,
 * insert, update or delete, closes the cursor and the database, and returns the result, so no
 * connection stays open between calls. Users are looked up by the server-assigned id, not the
 * local row id, and the row whose active column holds "1" is treated as the logged-in user.
 * Bookings point to their user through a column with the same name, uid_server.
 * insertBookedHistory first calls isBookingExists, which opens and closes its own database before
 * the insert opens another.
 */
package com.prirenix.mobile.ticketdada.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.prirenix.mobile.ticketdada.model.BookedHistory;
import com.prirenix.mobile.ticketdada.model.UserVO;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class TicketDadaLocalDB extends SQLiteOpenHelper {
	
	// Database Version
    private static final int DATABASE_VERSION = 4;
    
    // Database Name
    private static final String DATABASE_NAME = "TicketDada";

    // Users table name
    private static final String TABLE_USERS = "users";
    
    // Users Table Columns names
    private static final String KEY_USER_ID = "id";
    /**
     * Server-assigned user id; the update, delete and existence methods match users on it, and
     * booked_history reuses the same column name to link each booking to its user.
     */
    private static final String KEY_USER_SERVER_ID = "uid_server";
    private static final String KEY_USER_NAME = "name";
    private static final String KEY_USER_EMAIL = "email";
    private static final String KEY_USER_PHONE = "phone";
    private static final String KEY_USER_CITY = "city";
    private static final String KEY_USER_IDPROOF = "idproof";
    private static final String KEY_USER_IDPROOF_NO = "idproofno";
    /**
     * Stored as TEXT from String.valueOf(active), so an active value of 1 becomes "1", the value
     * the logged-in-user queries compare against.
     */
    private static final String KEY_USER_ACTIVE = "active";
    
    // Booked Histoty Table Name
    private static final String TABLE_BOOKED_HISTORY = "booked_history";
    
    // Booked Histiry table columns
    private static final String KEY_BOOKED_ID = "id";
    /**
     * Server booking id; isBookingExists matches on it so that insertBookedHistory skips a booking
     * it already holds.
     */
    private static final String KEY_BOOKED_SERVER_ID = "bid_server";
    private static final String KEY_BOOKED_MOVIE = "movie";
    private static final String KEY_BOOKED_THEATER = "theater";
    private static final String KEY_BOOKED_AREA = "area";
    /**
     * Receives BookedHistory.getShowdate(), while the bookeddate column below receives
     * getBookedtime().
     */
    private static final String KEY_BOOKED_DATE_TIME = "bdatetime";
    private static final String KEY_BOOKED_SEATS = "seats";
    private static final String KEY_BOOKED_STATUS = "status";
    private static final String KEY_BOOKED_DATE_ = "bookeddate";
    
    // Table create statement for Users
 	private static final String CREATE_USERS_TABLE="CREATE TABLE "+TABLE_USERS+"("
 			+KEY_USER_ID+ " INTEGER PRIMARY KEY,"
 			+KEY_USER_SERVER_ID+ " TEXT,"
 			+KEY_USER_NAME+ " TEXT,"
 			+KEY_USER_EMAIL+ " TEXT,"
 			+KEY_USER_PHONE+ " TEXT,"
 			+KEY_USER_CITY+ " TEXT,"
 			+KEY_USER_IDPROOF+ " TEXT,"
 			+KEY_USER_IDPROOF_NO+ " TEXT,"
 			+KEY_USER_ACTIVE+ " TEXT)";
    
 	// Table create statement for Booked History
	private static final String CREATE_BOOKED_HISTORY_TABLE="CREATE TABLE "+TABLE_BOOKED_HISTORY+"("
			+KEY_BOOKED_ID+ " INTEGER PRIMARY KEY,"
			+KEY_BOOKED_SERVER_ID+ " TEXT,"
			+KEY_USER_SERVER_ID+ " TEXT,"
			+KEY_BOOKED_MOVIE+ " TEXT,"
			+KEY_BOOKED_THEATER+ " TEXT,"
			+KEY_BOOKED_AREA+ " TEXT,"
			+KEY_BOOKED_DATE_TIME+ " TEXT,"
			+KEY_BOOKED_SEATS+ " TEXT,"
			+KEY_BOOKED_STATUS+ " TEXT,"
			+KEY_BOOKED_DATE_+ " TEXT)";
	
	/**
	 * Uses the default cursor factory (null); when a device holds a database with a version other
	 * than DATABASE_VERSION, SQLiteOpenHelper calls onUpgrade on first open.
	 */
	public TicketDadaLocalDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so changes to the CREATE statements
		// reach existing installs only through onUpgrade.
		db.execSQL(CREATE_USERS_TABLE);
		db.execSQL(CREATE_BOOKED_HISTORY_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERS);
		// Ignores oldVersion and newVersion; any upgrade drops both tables, so every stored user,
		// including the logged-in one, and every booking is lost before onCreate rebuilds empty
		// tables.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKED_HISTORY);
		// Create tables again
		onCreate(db);
	}
	
	/**
	 * Counts by loading every user row and taking cursor.getCount(); an empty table gives 0.
	 */
	public Integer getNoOfUsersCount(){		
		Integer count = 0;
		String countQuery = "SELECT  * FROM " + TABLE_USERS;				
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		count = cursor.getCount();
		cursor.close();
		db.close();
		return count;
	}
	
	
	/**
	 * Returns an empty list when the table has no rows, because moveToFirst() is then false and
	 * the loop never runs.
	 */
	public ArrayList<UserVO> getAllUsers(){
		ArrayList<UserVO> usersList = new ArrayList<UserVO>();
		String selectQuery = "SELECT  * FROM " + TABLE_USERS;				
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if (cursor.moveToFirst()) {
            do {
            	// Indices 0 to 7 follow the CREATE_USERS_TABLE order: id, uid_server, name, email,
            	// phone, city, idproof, idproofno; the active column at index 8 is not read, and
            	// adding or reordering columns means changing these indices.
            	UserVO user = new UserVO(Integer.parseInt(cursor.getString(0)), cursor.getString(1), 
            			cursor.getString(2), cursor.getString(3), cursor.getString(4), 
            			cursor.getString(5), cursor.getString(6), cursor.getString(7));
            	usersList.add(user);
            } while (cursor.moveToNext());
        }
		
		cursor.close();
		db.close();
		return usersList;
	}
	
	/**
	 * Selects rows whose active column equals "1" and builds a user from the first one; when
	 * several are active, SQLite's first row wins.
	 */
	public UserVO getCurrentLoggedInUser(){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query (TABLE_USERS,
			null, 
				KEY_USER_ACTIVE+"="+"?", 
				new String[] {String.valueOf(1)}, null, null, null);
		UserVO user = null;
		if(cursor != null){
			// The result of moveToFirst() is not checked, so this needs at least one active row;
			// isActiveUserExists reports whether one exists.
			cursor.moveToFirst();
			user = new UserVO(Integer.parseInt(cursor.getString(0)), cursor.getString(1), 
        			cursor.getString(2), cursor.getString(3), cursor.getString(4), 
        			cursor.getString(5), cursor.getString(6), cursor.getString(7));
			cursor.close();
		}
		db.close();
		return user;
	}
	
	// Inserting new User with Server Id
	public Boolean insertUserWithId(UserVO user, Integer active) {
		// The local id is left out, so SQLite assigns the INTEGER PRIMARY KEY itself; uid_server
		// has no unique constraint, so the same server id inserted twice gives two rows, and
		// isUserExists reports whether one is already stored.
		Boolean status = true;
		SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        
        values.put(KEY_USER_SERVER_ID, user.getUserIdServer());
        values.put(KEY_USER_NAME, user.getUserName());
        values.put(KEY_USER_EMAIL, user.getEmail());
        values.put(KEY_USER_PHONE, user.getPhone());
        values.put(KEY_USER_CITY, user.getCity());
        values.put(KEY_USER_IDPROOF, user.getIdproof());
        values.put(KEY_USER_IDPROOF_NO, user.getIdproofno());
        values.put(KEY_USER_ACTIVE, String.valueOf(active));
 
        // Inserting Row
        long insertNumber = db.insert(TABLE_USERS, null, values);
        db.close(); // Closing database connection
        // db.insert returns -1 on failure, the only case in which false is returned.
        if(insertNumber == -1)
        	status = false;
        return status;
    }
	
	/**
	 * Changes only the active column on every row with this server id, for example active 0 to log
	 * out or 1 to log in; returns true when at least one row changed and false when no row has
	 * that id.
	 */
	public Boolean logoutOrLoginUser(String uidServer, Integer active){
		Boolean status = false;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER_ACTIVE, String.valueOf(active));
		int updatedRows = db.update(TABLE_USERS, values, KEY_USER_SERVER_ID + " = ?", new String[] { uidServer });
		if(updatedRows > 0)
        	status = true;
		db.close();
		return status;
	}
	
	/**
	 * Overwrites the profile columns and active on rows matching the user's server id; the server
	 * id and the local id themselves are never changed.
	 */
	public Boolean modifyUser(UserVO user, Integer active){
		Boolean status = false;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_USER_NAME, user.getUserName());
        values.put(KEY_USER_EMAIL, user.getEmail());
        values.put(KEY_USER_PHONE, user.getPhone());
        values.put(KEY_USER_CITY, user.getCity());
        values.put(KEY_USER_IDPROOF, user.getIdproof());
        values.put(KEY_USER_IDPROOF_NO, user.getIdproofno());
		values.put(KEY_USER_ACTIVE, String.valueOf(active));
		int updatedRows = db.update(TABLE_USERS, values, KEY_USER_SERVER_ID + " = ?", new String[] { user.getUserIdServer() });
		if(updatedRows > 0)
        	status = true;
		db.close();
		return status;
	}
	
	/**
	 * Returns true when at least one row was deleted; the user's bookings stay in booked_history
	 * unless deleteAllBookingHistoriesForUserId is also called.
	 */
	public Boolean deleteUser(String userServerId) {
        Boolean status = true;
        SQLiteDatabase db = this.getWritableDatabase();
        int deleteStatus = db.delete(TABLE_USERS, KEY_USER_SERVER_ID + " = ?",
                new String[] { userServerId });
        db.close();
        if(deleteStatus == 0)
        	status = false;
        return status;
    }
	
	public Boolean isUserExists(String userServerId){
		Boolean status =  false;
		Integer noRecords = 0;		
		// Opens the writable database even though it only reads; the result is true when one or
		// more rows have this server id.
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.query (TABLE_USERS,
			null, 
				KEY_USER_SERVER_ID+"=?", 
				new String[] {userServerId}, null, null, null);
		noRecords = cursor.getCount();
		cursor.close();
		db.close();
		if(noRecords > 0)
			status = true;
		return status;
	}
	
	/**
	 * True when any user row has active equal to "1", the same condition getCurrentLoggedInUser
	 * uses.
	 */
	public Boolean isActiveUserExists(){
		Boolean status =  false;
		Integer noRecords = 0;		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query (TABLE_USERS,
			null, 
				KEY_USER_ACTIVE+"="+"?", 
				new String[] {String.valueOf(1)}, null, null, null);
		noRecords = cursor.getCount();
		cursor.close();
		db.close();
		if(noRecords > 0)
			status = true;
		return status;
	}
	
	public ArrayList<BookedHistory> getAllBookedHistories(){
		ArrayList<BookedHistory> bookedList = new ArrayList<BookedHistory>();
		String selectQuery = "SELECT  * FROM " + TABLE_BOOKED_HISTORY;				
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor cursor = db.rawQuery(selectQuery, null);
		
		if (cursor.moveToFirst()) {
            do {
            	// Indices 0 to 9 follow the CREATE_BOOKED_HISTORY_TABLE order (id, bid_server,
            	// uid_server, movie, theater, area, bdatetime, seats, status, bookeddate), which
            	// is also the parameter order of the BookedHistory constructor.
            	BookedHistory bHistory = new BookedHistory(Integer.parseInt(cursor.getString(0)), cursor.getString(1), 
            			cursor.getString(2), cursor.getString(3), cursor.getString(4), 
            			cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
            	bookedList.add(bHistory);
            } while (cursor.moveToNext());
        }
		cursor.close();
		db.close();
		return bookedList;
	}
	
	/**
	 * Same column mapping as getAllBookedHistories, filtered on uid_server; a user with no
	 * bookings gives an empty list.
	 */
	public ArrayList<BookedHistory> getBookedHistotyForUserId(String userId){
		ArrayList<BookedHistory> bookedList = new ArrayList<BookedHistory>();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query (TABLE_BOOKED_HISTORY,
			null, 
				KEY_USER_SERVER_ID+"=?", 
				new String[] {userId}, null, null, null);
		
		if (cursor.moveToFirst()) {
            do {
               BookedHistory bHistory = new BookedHistory(Integer.parseInt(cursor.getString(0)), cursor.getString(1), 
            			cursor.getString(2), cursor.getString(3), cursor.getString(4), 
            			cursor.getString(5), cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9));
            	bookedList.add(bHistory);
            } while (cursor.moveToNext());
        }
		cursor.close();
		db.close();
		return bookedList;
	}
	
	public Boolean isBookingExists(String bookingId){
		Boolean status =  false;
		Integer noRecords = 0;		
		SQLiteDatabase db = this.getWritableDatabase();
		// A null booking id skips the query and reports false, so a booking without a server id is
		// never treated as a duplicate.
		if(bookingId!=null){
			Cursor cursor = db.query (TABLE_BOOKED_HISTORY,
					null, 
						KEY_BOOKED_SERVER_ID+"=?", 
						new String[] {bookingId}, null, null, null);
			noRecords = cursor.getCount();
			cursor.close();
		}
		db.close();
		if(noRecords > 0)
			status = true;
		return status;
	}
	
	/**
	 * Returns true both when the row is inserted and when the booking already exists, so false
	 * means only that db.insert failed; calling it twice with booking id "X" stores one row and
	 * returns true both times.
	 */
	public Boolean insertBookedHistory(BookedHistory bHistory) {
		Boolean status = true;
		if(!isBookingExists(bHistory.getBookedIdServer())){
			SQLiteDatabase db = this.getWritableDatabase();
	        ContentValues values = new ContentValues();
	        
	        values.put(KEY_BOOKED_SERVER_ID, bHistory.getBookedIdServer());
	        values.put(KEY_USER_SERVER_ID, bHistory.getUserIdServer());
	        values.put(KEY_BOOKED_MOVIE, bHistory.getMovie());
	        values.put(KEY_BOOKED_THEATER, bHistory.getTheater());
	        values.put(KEY_BOOKED_AREA, bHistory.getArea());
	        values.put(KEY_BOOKED_DATE_TIME, bHistory.getShowdate());
	        values.put(KEY_BOOKED_SEATS, bHistory.getSeats());
	        values.put(KEY_BOOKED_STATUS, bHistory.getStatus());
	        values.put(KEY_BOOKED_DATE_, bHistory.getBookedtime());
	        // Inserting Row
	        long insertNumber = db.insert(TABLE_BOOKED_HISTORY, null, values);
	        db.close(); // Closing database connection
	        if(insertNumber == -1)
	        	status = false;
		}
        return status;
    }
	
	public Boolean deleteBookedHistory(Integer bid) {
        Boolean status = true;
        SQLiteDatabase db = this.getWritableDatabase();
        int deleteStatus = db.delete(TABLE_BOOKED_HISTORY, KEY_BOOKED_ID + " = ?",
                new String[] { ""+bid });
        db.close();
        if(deleteStatus == 0)
        	status = false;
        return status;
    }
	
	public Boolean deleteAllBookingHistoriesForUserId(String uid) {
        Boolean status = true;
        SQLiteDatabase db = this.getWritableDatabase();
        int deleteStatus = db.delete(TABLE_BOOKED_HISTORY, KEY_USER_SERVER_ID + " = ?",
                new String[] { uid });
        db.close();
        // False also when the user simply had no bookings, not only on failure; the result is
        // logged under the tag "delete status".
        if(deleteStatus == 0)
        	status = false;
        Log.i("delete status", ""+status);
        return status;
    }
}
