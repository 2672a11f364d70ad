/*
 * Stand-in for the arity library's Util (not served by Maven Central).
 * doubleToString(value, decimals, maxLength): the value rounded to at most `decimals` places,
 * without trailing zeros (a whole number shows without ".0"); when that text is longer than
 * `maxLength` characters it is written in scientific notation with `decimals` significant digits.
 */
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class Util {

	public static String doubleToString(double value, int decimals, int maxLength) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		BigDecimal exact = new BigDecimal(value);
		String plain = exact.setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
		if (plain.length() <= maxLength)
			return plain.equals("-0") ? "0" : plain;
		return exact.round(new MathContext(decimals)).stripTrailingZeros().toString();
	}
}
