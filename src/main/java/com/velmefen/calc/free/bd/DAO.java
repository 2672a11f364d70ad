/*
 * Gives the app read and write access to the conversion database and refreshes currency rates from
 * a SOAP web service. The constructor only prepares the helper, so a caller must call open to get
 * the writable database that every other method uses, and close when done. On a fresh database,
 * the fill methods seed the four tables with fixed rows. Lookups then find a pair by its from and
 * to names or by row id, and turn the first matching row into a LigneBd or a display string.
 * updateDevide walks every currency row, asks the service for that pair's rate and writes back
 * each rate it received.
 */
package com.velmefen.calc.free.bd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class DAO {

	private static final int VERSION_BDD = 1;

	private static final String NOM_BDD = "AIDCalc.db";

	private static final String COL_ID = "ID";
	private static final String COL_ID_T2 = "ID";

	/////////////
	//CONSTANT
	////////////

	public static int nbLigneBd = 72;
	/**
	 * Row counts of the seeded tables: 9 currency codes, and 72 = 9 × 8 ordered pairs of distinct
	 * codes from remplirBD. updateDevide loops over ids 1 to nbLigneBd, so these counts must match
	 * the fill methods.
	 */
	public static int nbLigneBdT2 = 9;
	
	/**
	 * 7 length units from RemplirListLength and 42 = 7 × 6 ordered unit pairs from
	 * remplirBDLengthT1.
	 */
	public static int nbLigneBdLengthT2  = 7;
	public static int nbLigneBdLength = 42;
	
	/**
	 * Null until open is called; every insert, update and query goes through it.
	 */
	private SQLiteDatabase bdd;

	BdConnexion bdConnexion;
	
	//Table1
	final String NomTable = "device";
	final String FromCurrency = "FromCurrency";
	final String ToCurrency = "ToCurrency";
	final String valeur = "valeur";

	/**
	 * Positions of the columns in the projections that getLigne, getLigneLength and the by-id
	 * lookups pass to query, all listing ID, from, to and value in that order. cursorToDevise
	 * reads by these indexes, which is why it serves the currency and length tables alike.
	 */
	int NumColId = 0;
	int NumColFrom = 1;
	int NumColTo = 2;
	int NumColValeur = 3;
	
	//Table2
	final String TableListDevise = "TableListDevise";
	int NumColIdT2 = 0;
	int NumColListDevise = 1;
	final String listDevise = "listDevise";	
	
	//TableLengthConvList
	String TableLengthConvList = "TableLengthConvList";
	String shortName = "shortName";
	/**
	 * Indexes into the projection of getLigneLengthT2, which is ID, listLength, shortName.
	 */
	int NumColIdLengthList = 0;
	int NumColLengthList = 1;
	int NumColLengthShortName = 2;
	String COL_ID_LengthList = "ID";
	String listLength = "listLength";
	
	//TableLengthConv
	String TableLengthConv = "TableLengthConv";
	String FromLength = "FromLength";
	String ToLength = "ToLength";
	String valeurLength = "valeurLength";
	int NumColLengthId = 0;
	int NumColLengthFrom = 1;
	int NumColLengthTo = 2;
	int NumColLengthValeur = 3;
	

	//Webservice
	private static final String NAMESPACE = "http://www.webserviceX.NET/";
	private static final String URL = "http://www.webservicex.net/CurrencyConvertor.asmx";
	/**
	 * Operation and SOAP action used by call, whose request carries FromCurrency and ToCurrency as
	 * its two parameters.
	 */
	private static final String METHOD_NAME = "ConversionRate";
	private static final String SOAP_ACTION = "http://www.webserviceX.NET/ConversionRate";

	public DAO(Context context)
	{
		// Only builds the helper; no database is opened until open calls getWritableDatabase.
		bdConnexion = new BdConnexion(context, NOM_BDD, null, VERSION_BDD);
	}

	public void open() 
	{
		// On a first run this creates the file and runs BdConnexion.onCreate, so the tables exist
		// before any fill method inserts into them.
		bdd = bdConnexion.getWritableDatabase();
	}

	public void close() 
	{
		try 
		{
			bdd.close();
		}

		catch (Exception e) 
		{

		}
	}

	public SQLiteDatabase getBDD() 
	{
		return bdd;
	}

	public long insertDevise(String from, String to, String val) 
	{
		ContentValues values = new ContentValues();
		values.put(FromCurrency, from);
		values.put(ToCurrency, to);
		values.put(valeur, val);
		// Returns the new row id, or -1 if SQLite rejected the row, for example a null in a NOT
		// NULL column.
		return bdd.insert(NomTable, null, values);
	}
	public long insertLength(String from, String to, String val) 
	{
		ContentValues values = new ContentValues();
		values.put(FromLength, from);
		values.put(ToLength, to);
		values.put(valeurLength, val);
		return bdd.insert(TableLengthConv, null, values);
	}
	
	public long insertLengthT2(String val, String shortN) 
	{
		ContentValues values = new ContentValues();
		values.put(listLength, val);
		values.put(shortName, shortN);
		return bdd.insert(TableLengthConvList, null, values);
	}

	public long insertDeviseT2(String val) 
	{
		ContentValues values = new ContentValues();
		values.put(listDevise, val);
		return bdd.insert(TableListDevise, null, values);
	}

	public void RemplirListDevise() 
	{
		// Ids follow insertion order on a fresh table, so AUD gets 1 and USD gets 9; getLigneT2
		// looks codes up by these ids.
		insertDeviseT2("AUD");
		insertDeviseT2("CAD");
		insertDeviseT2("CHF");
		insertDeviseT2("EUR");
		insertDeviseT2("GBP");
		insertDeviseT2("INR");
		insertDeviseT2("JPY");
		insertDeviseT2("TND");
		insertDeviseT2("USD");		
	}
	
	public void RemplirListLength() 
	{
		// Insertion order fixes the ids 1 to 7 that getLigneLengthT2 reads, with kilometre as 1
		// and metre as 2.
		insertLengthT2("kilometre", "km");
		insertLengthT2("metre", "m");
		insertLengthT2("decimetre", "dc");
		insertLengthT2("centimetre", "cm");
		insertLengthT2("millimetre", "mm");
		insertLengthT2("micrometre", "μm");
		insertLengthT2("nonometre", "nm");		
	}


	public int updateLigneDevise(String from, String to, String val) 
	{  
		ContentValues values = new ContentValues();
		values.put(FromCurrency, from);
		values.put(ToCurrency, to);
		values.put(valeur, val);
		// Finds rows by their pair using LIKE, which in SQLite ignores ASCII case and treats % and
		// _ as wildcards. Every matching row gets the new value, and the return is the number of
		// rows changed. Writing from and to again leaves them unchanged.
		return bdd.update(NomTable, values, FromCurrency + " LIKE ? and " + ToCurrency + " LIKE ?", new String[] { String.valueOf(from), String.valueOf(to) });
	}


	public LigneBd getLigne(String from,String to) 
	{
		// When several rows match, cursorToDevise keeps only the first; when none match, the
		// result is null.
		Cursor c = bdd.query(NomTable,new String[] { COL_ID, FromCurrency, ToCurrency, valeur}, FromCurrency + " LIKE ? and "  + ToCurrency + " LIKE ?", new String[] { String.valueOf(from), String.valueOf(to) }, null, null, null);
		return cursorToDevise(c);
	}
	public LigneBd getLigneLength(String from,String to) 
	{
		Cursor c = bdd.query(TableLengthConv, new String[] { COL_ID, FromLength, ToLength, valeurLength}, FromLength + " LIKE ? and "  + ToLength + " LIKE ?", new String[] { String.valueOf(from), String.valueOf(to) }, null, null, null);
		return cursorToDevise(c);
	}
	
	public String getLigneT2(int id) 
	{
		// The id is an int, so it goes straight into the WHERE clause; an id with no row yields
		// null.
		Cursor c = bdd.query(TableListDevise,new String[] { COL_ID_T2, listDevise, }, COL_ID_T2 + " = " + id , null, null, null, null);
		return cursorToDeviseT2(c);
	}
	public String getLigneLengthT2(int id) 
	{
		// Returns a label built by cursorToDeviseLengthT2, such as "metre (m)" for id 2.
		Cursor c = bdd.query(TableLengthConvList, new String[] { COL_ID_LengthList, listLength, shortName}, COL_ID_LengthList + " = " + id , null, null, null, null);
		return cursorToDeviseLengthT2(c);
	}
	
	
	public LigneBd getLigneById(int id) 
	{
		// Matches the row whose ID, compared as text, equals id; with no wildcard in the pattern,
		// 5 matches ID 5 and not 15.
		Cursor c = bdd.query(NomTable,new String[] { COL_ID, FromCurrency, ToCurrency, valeur},  COL_ID + " LIKE \"" + id +"\"", null, null, null, null);
		return cursorToDevise(c);
	}
	public LigneBd getLigneLengthById(int id) 
	{
		Cursor c = bdd.query(TableLengthConv, new String[] { COL_ID, FromLength, ToLength, valeurLength},  COL_ID + " LIKE \"" + id +"\"", null, null, null, null);
		return cursorToDevise(c);
	}
	
	
	public void remplirBD() 
	{
		// Ordered pairs are grouped by source code in the same order as RemplirListDevise, so AUD
		// to CAD gets id 1 and USD to TND gets id 72. Each value is the rate from the first code
		// to the second, stored as text.
		insertDevise("AUD","CAD","1.0495");
		insertDevise("AUD","CHF","1.0331");
		insertDevise("AUD","EUR","0.8601");
		insertDevise("AUD","GBP","0.6738");
		insertDevise("AUD","INR","58.4379");
		insertDevise("AUD","JPY","82.739");
		insertDevise("AUD","TND","1.715");
		insertDevise("AUD","USD","1.057");
		insertDevise("CAD","AUD","0.9529");
		insertDevise("CAD","CHF","0.9844");
		insertDevise("CAD","EUR","0.8195");
		insertDevise("CAD","GBP","0.642");
		insertDevise("CAD","INR","55.6831");
		insertDevise("CAD","JPY","78.8387");
		insertDevise("CAD","TND","1.6342");
		insertDevise("CAD","USD","1.0072");
		insertDevise("CHF","AUD","0.968");
		insertDevise("CHF","CAD","1.0159");
		insertDevise("CHF","EUR","0.8325");
		insertDevise("CHF","GBP","0.6522");
		insertDevise("CHF","INR","56.5662");
		insertDevise("CHF","JPY","80.089");
		insertDevise("CHF","TND","1.6601");
		insertDevise("CHF","USD","1.0232");
		insertDevise("EUR","AUD","1.1627");
		insertDevise("EUR","CAD","1.2202");
		insertDevise("EUR","CHF","1.2012");
		insertDevise("EUR","GBP","0.7834");
		insertDevise("EUR","INR","67.9464");
		insertDevise("EUR","JPY","96.2015");
		insertDevise("EUR","TND","1.9941");
		insertDevise("EUR","USD","1.229");
		insertDevise("GBP","AUD","1.4841");
		insertDevise("GBP","CAD","1.5575");
		insertDevise("GBP","CHF","1.5332");
		insertDevise("GBP","EUR","1.2764");
		insertDevise("GBP","INR","86.7283");
		insertDevise("GBP","JPY","122.7939");
		insertDevise("GBP","TND","2.5453");
		insertDevise("GBP","USD","1.5687");
		insertDevise("INR","AUD","0.0171");
		insertDevise("INR","CAD","0.018");
		insertDevise("INR","CHF","0.0177");
		insertDevise("INR","EUR","0.0147");
		insertDevise("INR","GBP","0.0115");
		insertDevise("INR","JPY","1.4158");
		insertDevise("INR","TND","0.0293");
		insertDevise("INR","USD","0.0181");
		insertDevise("JPY","AUD","0.0121");
		insertDevise("JPY","CAD","0.0127");
		insertDevise("JPY","CHF","0.0125");
		insertDevise("JPY","EUR","0.0104");
		insertDevise("JPY","GBP","0.0081");
		insertDevise("JPY","INR","0.7063");
		insertDevise("JPY","TND","0.0207");
		insertDevise("JPY","USD","0.0128");
		insertDevise("TND","AUD","0.5831");
		insertDevise("TND","CAD","0.6119");
		insertDevise("TND","CHF","0.6024");
		insertDevise("TND","EUR","0.5015");
		insertDevise("TND","GBP","0.3929");
		insertDevise("TND","INR","34.074");
		insertDevise("TND","JPY","48.2435");

		insertDevise("TND","USD","0.6163");
		insertDevise("USD","AUD","0.946");
		insertDevise("USD","CAD","0.9929");
		insertDevise("USD","CHF","0.9773");
		insertDevise("USD","EUR","0.8137");
		insertDevise("USD","GBP","0.6375");
		insertDevise("USD","INR","55.285");
		insertDevise("USD","JPY","78.275");
		insertDevise("USD","TND","1.6225");
	}
	

	public void remplirBDLengthT1() 
	{
		// Rows run source unit by source unit and skip the unit itself, giving 42 in all. Factors
		// are stored as text, and several are written in power notation such as "10^6".
		insertLength("kilometre", "metre", "1000");
		insertLength("kilometre", "decimetre", "10000");
		insertLength("kilometre", "centimetre", "100000");
		insertLength("kilometre", "millimetre", "10^6");
		insertLength("kilometre", "micrometre", "10^9");
		insertLength("kilometre", "nonometre", "10^12");
		
		insertLength("metre", "kilometre","0.001");
		insertLength("metre",	"decimetre","10");
		insertLength("metre","centimetre","100");
		insertLength("metre","millimetre","1000");
		insertLength("metre","micrometre","10^6");
		insertLength("metre","nonometre","10^9");
		
		insertLength("decimetre", "kilometre","10^-4");
		insertLength("decimetre", "metre","0.1");
		insertLength("decimetre", "centimetre","10");
		insertLength("decimetre", "millimetre","100");
		insertLength("decimetre",	"micrometre","10^5");
		insertLength("decimetre",	"nonometre","10^8");	
		
		insertLength("centimetre", "kilometre","10^-5");
		insertLength("centimetre", "metre","0.01");
		insertLength("centimetre", "decimetre","0.1");
		insertLength("centimetre", "millimetre","10");
		insertLength("centimetre", "micrometre","10000");
		insertLength("centimetre", "nonometre","10^7");
		
		insertLength("millimetre", "kilometre","10^-6");
		insertLength("millimetre", "metre","10^-3");
		insertLength("millimetre", "decimetre","0.01");
		insertLength("millimetre", "centimetre","0.1");
		insertLength("millimetre", "micrometre","1000");
		insertLength("millimetre", "nonometre","10^6");

		insertLength("micrometre", "kilometre","10^-9");
		insertLength("micrometre", "metre","10^-6");
		insertLength("micrometre", "decimetre","10^-5");
		insertLength("micrometre", "centimetre","10^-4");
		insertLength("micrometre", "millimetre","10^-3");
		insertLength("micrometre", "nonometre","1000");
		
		insertLength("nonometre", "kilometre","10^-12");
		insertLength("nonometre", "metre","10^-9");
		insertLength("nonometre", "decimetre","10^-8");
		insertLength("nonometre", "centimetre","10^-7");
		insertLength("nonometre", "millimetre","10^-6");
		insertLength("nonometre", "micrometre","10^-3");
		
	}

	/**
	 * Expects remplirBD to have filled the currency table so that ids 1 to nbLigneBd each hold a
	 * row. Each pair costs one blocking network call through call, and the calls run one after
	 * another.
	 */
	public void updateDevide(Context c) 
	{
		LigneBd l;
		boolean failed = false;

		// Starting at 1 matches the table's AUTOINCREMENT numbering, which begins there on a fresh
		// table.
		for(int i = 1; i <= nbLigneBd; i++)
		{
			l = getLigneById(i);			
			l.valeur = call(l.from, l.to);
			// A pair the service gave no rate for keeps its stored rate; the others are still
			// updated, and the failure is reported once all have been asked.
			if (l.valeur == null)
				failed = true;
			else
				updateLigneDevise(l.from, l.to, l.valeur );
		}			
		if (failed)
			throw new IllegalStateException("Some rates could not be updated");
	}

	/**
	 * Reads only the first row and always closes the cursor, including when it is empty and null
	 * is returned.
	 */
	private LigneBd cursorToDevise(Cursor c) 
	{
		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		LigneBd d = new LigneBd();
		// A new cursor sits before its first row, so moveToFirst is needed before any getter can
		// read a value.
		c.moveToFirst();
		d.id = c.getInt(NumColId);				
		d.from = c.getString(NumColFrom);
		d.to = c.getString(NumColTo);
		d.valeur = c.getString(NumColValeur);
		c.close();

		return d;
	}

	private String cursorToDeviseT2(Cursor c) 
	{
		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		String d;
		c.moveToFirst();
		d = c.getString(NumColListDevise);				
		c.close();

		return d;
	}
	
	private String cursorToDeviseLengthT2(Cursor c) 
	{
		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		String d;
		c.moveToFirst();
		d = c.getString(NumColLengthList);	
		// Appends the short name in parentheses, so kilometre and km become "kilometre (km)".
		d = d + " (" + c.getString(NumColLengthShortName) + ")";					
		c.close();

		return d;
	}
	

	/**
	 * Sends one SOAP 1.1 request naming the two currency codes and returns the response as text.
	 * On any exception, network errors included, it returns null, and updateDevide counts that
	 * pair as failed.
	 */
	public String call( String numFrom, String numTo)
	{
		try{
			SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

			request.addProperty("FromCurrency", numFrom);
			request.addProperty("ToCurrency", numTo);

			SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
			// dotNet switches ksoap2 to the serialisation style used by .NET SOAP services.
			envelope.dotNet=true;
			envelope.setOutputSoapObject(request);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.call(SOAP_ACTION,envelope);

			//si resultat NOK, il crashe ac l'exception
			Object result = envelope.getResponse();	

			return result.toString();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}

	}

}
