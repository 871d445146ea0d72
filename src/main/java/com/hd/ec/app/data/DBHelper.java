/*
 * Opens hdecapp.db at schema version 3 and creates four tables (order, reminder, message, unpaid)
 * from the schema strings in Const.
 */
package com.hd.ec.app.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.hd.ec.app.common.Const;

public class DBHelper extends SQLiteOpenHelper { 
	 
    public DBHelper(Context context) {
        // Raising the version number makes SQLite call onUpgrade on the next open.
        super(context, "hdecapp.db", null, 3);       
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
    	db.execSQL(Const.SQL_ORDER);
    	db.execSQL(Const.SQL_REMIND);
    	db.execSQL(Const.SQL_MSG);
    	db.execSQL(Const.SQL_UNPAY);
    	System.out.println("Database --> onCreate Success");
    	Log.i("hdecapp", "Database --> onCreate Success");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
    	System.out.println("Database --> onUpgrade oldV:" + oldVersion + ",newV:" + newVersion);
    	// Each statement is CREATE TABLE IF NOT EXISTS, so existing tables and their rows are kept
    	// and only missing tables are added. Column changes to existing tables are not applied.
    	onCreate(db);
    }
	
}
