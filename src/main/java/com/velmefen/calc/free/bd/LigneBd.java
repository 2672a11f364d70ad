/*
 * One conversion table row: id, from and to names, and value as text.
 */
package com.velmefen.calc.free.bd;

public class LigneBd {
	
	public int id;	
	
	//conversion
	public String from;
	public String to;
	
	//General
	public String valeur;
}
