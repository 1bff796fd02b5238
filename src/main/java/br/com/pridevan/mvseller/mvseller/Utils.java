package br.com.pridevan.mvseller.mvseller;

import java.text.DecimalFormat;

public class Utils {
	/**
	 * Every '.' becomes ',', grouping separators included.
	 */
	public static String formataValor(Double valor) {
		DecimalFormat f = new DecimalFormat("###,###,##0.00");
		return f.format(valor).replace(".", ",");
	}
}
