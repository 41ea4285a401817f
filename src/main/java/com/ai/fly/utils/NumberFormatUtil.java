/*
 * Shortens counts to one truncated decimal with a K or M suffix, leaving smaller and negative
 * numbers as plain digits.
 */
package com.ai.fly.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberFormatUtil {


    public static String formatCount(int number) {
        String result = number + "";
        double resultTemp = number;
        double thousand = resultTemp / 1000;
        double million = resultTemp / 1000000;
        // Examples: 999 stays "999", 1500 gives "1.5K", 999999 gives "999.9K" since FLOOR
        // truncates, and 1000000 gives "1.0M".
        if (thousand >= 1 && thousand < 1000) {
            result = formatOneDecimal(thousand) + "K";
        } else if (million >= 1) {
            result = formatOneDecimal(million) + "M";
        }
        return result;
    }

    public static String formatOneDecimal(double data) {
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.FLOOR);
        return df.format(data);
    }
}
