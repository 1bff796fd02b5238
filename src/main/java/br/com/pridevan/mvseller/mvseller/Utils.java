/*
 * Formats money with a fixed pt-BR locale, whereas Utilitario.formataValor follows the device
 * locale.
 */
package br.com.pridevan.mvseller.mvseller;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {
	/**
	 * Brazilian notation whatever the device locale: 1234.5 gives "1.234,50".
	 */
	public static String formataValor(Double valor) {
		DecimalFormat f = new DecimalFormat("###,###,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
		return f.format(valor);
	}
}
