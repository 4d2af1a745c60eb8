/*
 * Base for the table accessors: it keeps the application context and gets the shared database from
 * BTAProtocolDatabaseManager, so subclasses call openDatabase before using database and
 * closeDatabase after.
 */
package com.peldeto.carprotocol.bta.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.peldeto.carprotocol.bta.database.BTAProtocolDatabaseManager;

public abstract class AbstractDAO {
	protected SQLiteDatabase database ;
    protected Context context ;
	
	public AbstractDAO(Context context){
		this.context=context.getApplicationContext() ;
	}
	
	protected void openDatabase(){
		database=BTAProtocolDatabaseManager.getInstance(this.context).openDatabase() ;
	}
	protected void closeDatabase(){
		BTAProtocolDatabaseManager.getInstance(this.context).closeDatabase() ;
	}
}
