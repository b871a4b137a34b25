/*
 * Lazily creates one shared DatabaseManager whose openDatabase builds a WorldTimeDatabase with a
 * fixed name and schema version.
 */
package alretor.worldwidetime.data;

import android.content.Context;

import alretor.worldwidetime.database.WorldTimeDatabase;

/**
 * DAO factory
 * 
 *
 */
public class DatabaseManager {
	
	public static final String DATABASE_NAME="WWTDB";
	public static final int DATABASE_VERSION=2;
	
	private static DatabaseManager instance=null;
	private DatabaseManager(){
		
	}
	
	public static synchronized DatabaseManager getInstance() {
		if(instance==null) {
			instance=new DatabaseManager();
		}
		return instance;
	}
	
	/**
	 * Open and return instance
	 * @param ctx
	 * @return
	 */
	public WorldTimeDao openDatabase(Context ctx) {
		// Every call constructs a new WorldTimeDatabase; nothing is cached here, so each loader
		// method works through its own instance.
		return new WorldTimeDatabase(ctx, DatabaseManager.DATABASE_NAME,null,DatabaseManager.DATABASE_VERSION);
	}
	
}
