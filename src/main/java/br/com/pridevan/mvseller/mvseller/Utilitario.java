/*
 * Static helpers for building and reading XML tags, parsing and formatting Brazilian-style
 * numbers, hiding the soft keyboard, and producing date-based strings.
 */
package br.com.pridevan.mvseller.mvseller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class Utilitario {

	/**
	 * Returns the text of the first child of the first matching element. A missing tag throws
	 * inside the try and yields "", and so does an element whose first child is not text.
	 */
	public static String getTagXML(Element e, String tag) {
		try {
			Element line = (Element) e.getElementsByTagName(tag).item(0);
			Node child = line.getFirstChild();
			if (child instanceof CharacterData) {
				CharacterData cd = (CharacterData) child;
				return cd.getData();
			}
		} catch (Exception ex) {
			Log.i("ERRO", ex.getMessage());
		}
		return "";
	}

	public static String setTagXML(String valor, String tag) {
		// Values are inserted unescaped: ("5", "Qtd") gives "<Qtd>5</Qtd>\n".
		return "<" + tag + ">" + valor + "</" + tag + ">\n";
	}

	public static String setTagXMLPai(String valor, String tag) {
		return "<" + tag + ">\n" + valor + "</" + tag + ">\n";
	}

	/**
	 * Keeps only ASCII digits: "(11) 9.8" gives "1198", and null gives "".
	 */
	public static String onlyNumbers(String str) {
		if (str != null)
			return str.replaceAll("[^0123456789]", "");
		else
			return "";
	}

	public static String formataValor(Double valor) {
		// Uses the device locale's separators: 1234.5 gives "1,234.50" under en-US and "1.234,50"
		// under pt-BR.
		DecimalFormat f = new DecimalFormat("###,###,##0.00");
		return f.format(valor);
	}

	/**
	 * Whole values lose their decimals and others keep three: 3.0 gives "3" and 2.5 gives "2.500".
	 * A null argument throws on unboxing.
	 */
	public static String formataQuantiade(Double valor) {
		String aux;
		if ((valor % 1) == 0) {
			DecimalFormat f = new DecimalFormat("###,###,##0");
			aux = f.format(valor);
		} else {
			DecimalFormat f = new DecimalFormat("###,###,##0.000");
			aux = f.format(valor);
		}
		return aux;
	}

	/**
	 * Expects Brazilian notation: "1.234,56" becomes "1234,56", then "1234.56", then 1234.56. An
	 * empty string gives 0.0.
	 */
	public static Double converteDouble(String valor) {
		return Double.parseDouble((valor.length() > 0) ? valor.replace(".", "")
				.replace(",", ".") : "0");
	}

	public static String converteStringInteiro(double valor) {
		// The cast truncates toward zero: 3.9 gives "3", -3.9 gives "-3".
		return String.valueOf((int) valor);
	}

	public static String converterDoubleDoisDecimais(double precoDouble) {

		DecimalFormat fmt = new DecimalFormat("0.00");
		return fmt.format(precoDouble);

	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static String getDataAtual() {

		// The offset is the device time zone's, e.g. -03:00 in Brasília.
		DateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ssXXX");

		Calendar cal = Calendar.getInstance();

		return dateFormat.format(cal.getTime());
	}

	/**
	 * Adds 2011 to the day and month read as a number: ddMM "1503" gives 1503 + 2011 = 3514, and
	 * "0503" parses to 503, giving 2514.
	 */
	public static String getSecurityPass() {

		DateFormat dateFormat = new SimpleDateFormat("ddMM");
		Calendar cal = Calendar.getInstance();
		String date = dateFormat.format(cal.getTime());
		int hj = Integer.parseInt(date);
		int pass = 2011 + hj;
		return String.valueOf(pass);
	}

}
