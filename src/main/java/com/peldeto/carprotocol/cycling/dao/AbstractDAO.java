/*
 * Base for data access objects sharing the manager's SQLite connection: subclasses call
 * openDatabase, use the database field, then closeDatabase, one close per open so the shared count
 * balances.
 */
package com.peldeto.carprotocol.cycling.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.cycling.database.CyclingProtocolDatabaseManager;

public abstract class AbstractDAO {
	
	protected Context context;
	protected SQLiteDatabase database;

	public AbstractDAO(Context context) {
		this.context = context.getApplicationContext();
	}
	
	protected void openDatabase(){
		database = CyclingProtocolDatabaseManager.getInstance(context).openDatabase();
	}
	
	protected void closeDatabase(){
		CyclingProtocolDatabaseManager.getInstance(context).closeDatabase();
	}


}
