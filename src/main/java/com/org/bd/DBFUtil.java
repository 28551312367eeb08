/*
 * Reads typed values out of DBF record rows by field name. mapearPosicoes must run first on the
 * reader: it fills the shared headers map from each field name to its column index. getString,
 * getInt and getDate all look the name up in that map, parse the stored index back from its text
 * and read that slot of the row array. A name absent from the map makes get return null, and the
 * lookup then throws NullPointerException. Blank or null cells come back as null, or as -1 from
 * getInt.
 */
package com.org.bd;

import com.linuxense.javadbf.DBFBase;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Locale;

public class DBFUtil extends DBFBase {

	/**
	 * Maps each field name to its Integer column position; setHeaders replaces the whole map.
	 */
	private HashMap headers = new HashMap();

	Object linha = new Object();

	public String getString(Object[] rowObjects, String campo) {

		if (rowObjects[Integer.parseInt(getHeaders().get(campo).toString())] == null) {
			return null;
		}

		String retorno = rowObjects[Integer.parseInt(getHeaders().get(campo).toString())].toString().trim();
		if (retorno.isEmpty()) {
			retorno = null;
		}
		return retorno;

	}

	public String getString(Object[] rowObjects, String campo, int size) {
		if (rowObjects[Integer.parseInt(getHeaders().get(campo).toString())] == null) {
			return null;
		}

		String retorno = rowObjects[Integer.parseInt(getHeaders().get(campo).toString())].toString().trim();
		// Clamps the cut so a short value comes back whole: "AB" with size 5 yields "AB" instead
		// of throwing, while a negative size still throws from substring.
		if (size > retorno.length()) {
			size = retorno.length();
		}

		retorno = retorno.substring(0, size);

		if (retorno.isEmpty()) {
			retorno = null;
		}
		return retorno;

	}

	public int getInt(Object[] rowObjects, String campo) {

		if (rowObjects[Integer.parseInt(getHeaders().get(campo).toString())] == null) {
			return -1;
		}

		String retorno = rowObjects[Integer.parseInt(getHeaders().get(campo).toString())].toString().trim();

		// -1 marks a missing value, so a real -1 in the data can't be told apart from it;
		// non-numeric text throws NumberFormatException.
		if (retorno.equals("")) {
			return -1;
		}
		return Integer.parseInt(retorno);
	}

	public Date getDate(Object[] rowObjects, String campo) throws NumberFormatException, java.text.ParseException {

		if (rowObjects[Integer.parseInt(getHeaders().get(campo).toString())] == null) {
			return null;
		}

		String data = rowObjects[Integer.parseInt(getHeaders().get(campo).toString())].toString();
		
				
		// Expects the cell text in java.util.Date toString layout, e.g. "Tue Mar 05 00:00:00 BRT
		// 2019", giving month "Mar", day "05" and year " 2019" (with its leading space), which are
		// rebuilt as a US medium date.
		String mes = data.substring(4 ,7);
		String dia = data.substring(8,10);
		String ano = data.substring(data.length() - 5  ,data.length());
				
		
		String str = mes + " " + dia + ", " + ano;
		
		DateFormat dt = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.US);

		try
		{
		

		java.util.Date date = dt.parse(str);
		return new Date(date.getTime());
		}
		catch (ParseException e)
		{
			// Text that fails to parse is printed and turned into null instead of being thrown.
			System.out.println(e);
			return null;
		}

	}

	public void mapearPosicoes(DBFReader reader) throws DBFException {
		int numberOfFields = reader.getFieldCount();
		for (int i = 0; i < numberOfFields; i++) {
			DBFField field = reader.getField(i);

			getHeaders().put(field.getName(), i);

		}

	}

	public HashMap getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap headers) {
		this.headers = headers;
	}

}
