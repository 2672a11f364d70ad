/*
 * Defines the SQLite schema for the app's conversion data and creates it when the database file is
 * first opened. It builds four tables: currency pairs with a rate, the list of currency codes,
 * length unit pairs with a factor, and the list of length units with their short names. Every
 * value, rates and factors included, is stored as TEXT, and each table has an autoincrement ID.
 * DAO repeats these table and column names and reads columns by position, so a rename or reorder
 * here must be made there as well.
 */
package com.velmefen.calc.free.bd;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BdConnexion extends SQLiteOpenHelper {

	static final String NomTable = "device";
	static final String FromCurrency = "FromCurrency";
	static final String ToCurrency = "ToCurrency";
	static final String valeur = "valeur";
	
	final String listDevise = "listDevise";
	String TableListDevise = "TableListDevise";
	private static final String COL_ID = "ID";
	private static final String COL_ID_T2 = "ID";
		
	String shortName = "shortName";
	String TableLengthConvList = "TableLengthConvList";
	final String listLength = "listLength";
	private static final String COL_ID_LengthList = "ID";
	
	String TableLengthConv = "TableLengthConv";
	String FromLength = "FromLength";
	String ToLength = "ToLength";
	String valeurLength = "valeurLength";
	
	private final String CREATE_BDD = "CREATE TABLE " + NomTable + " (" 
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FromCurrency + " TEXT  NOT NULL , "
			+ ToCurrency + " TEXT NOT NULL , "			
			+ valeur + " TEXT NOT NULL"			
			+ ");";
	
	private final String CREATE_BDD_2 = "CREATE TABLE " + TableListDevise + " (" 
			+ COL_ID_T2 + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ listDevise + " TEXT  NOT NULL"
			+ ");";
	
	private final String CREATE_BDD_Length_T1 = "CREATE TABLE " + TableLengthConv + " (" 
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ FromLength + " TEXT  NOT NULL , "
			+ ToLength + " TEXT NOT NULL , "			
			+ valeurLength + " TEXT NOT NULL"			
			+ ");";
	
	private final String CREATE_BDD_Length_T2 = "CREATE TABLE " + TableLengthConvList + " (" 
			+ COL_ID_LengthList + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ listLength + " TEXT  NOT NULL, "
			+ shortName + " TEXT  NOT NULL"
			+ ");";

	public BdConnexion(Context context, String name, SQLiteDatabase.CursorFactory factory,  int version) 
    {
        super(context, name, factory, version);
    }

	/**
	 * SQLiteOpenHelper calls this only when the database file does not yet exist, so the tables
	 * start empty and DAO's fill methods must populate them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
        db.execSQL(CREATE_BDD);
        db.execSQL(CREATE_BDD_2);
        db.execSQL(CREATE_BDD_Length_T1);
        db.execSQL(CREATE_BDD_Length_T2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int version1, int version2) 
	{
        // no schema migration
	}
	
}
