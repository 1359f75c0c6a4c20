/*
 * Formats a double as reais with a DecimalFormat built on each call, using pt-BR symbols so that
 * the comma is the decimal separator.
 */
package br.com.tordetec.cpfnanota.helpers;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Brazilian reais as the lists show them: 0 is "R$0,00" and 1234.5 is "R$1.234,50".
 */
public final class CurrencyFormatter {

	public static String formatCurrency(double value) {
		return new DecimalFormat("R$#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR"))).format(value);
	}
}
