/*
 * Unit conversions and display text for slopes and lengths: degrees to and from percent grade via
 * tan and atan, degrees to and from radians, and strings for inclines, numbers and distances that
 * always use a dot as the decimal mark. Length parsing and distance output follow
 * MainActivity.config.bMeter, either working in metres directly or converting feet and inches.
 * IsPercent is a shared static flag that ProjectInfo sets on load, save and setPercent.
 */
package ru.valbetix.snsvision;

import android.util.Log;

import java.text.DecimalFormatSymbols;

class MyMath {

    /**
     * Grade is rise over run times 100, so 45 degrees gives 100 and 10 degrees about 17.63.
     */
    public static float gradToPercent(float deg) {
        return (float)(Math.tan(gradToRad(deg))*100);
    }

    public static double gradToPercent(double deg) {
        return (Math.tan(gradToRad(deg))*100);
    }

    /**
     * Inverse of gradToPercent: 100 percent gives atan(1), which is 45 degrees.
     */
    public static float percentToGrad(float dec) {
        return radToGrad((float)Math.atan(dec/100));
    }

    public static double percentToGrad(double dec) {
        return radToGrad(Math.atan(dec/100));
    }

    public static float stringLengthToFloat(String str) {
        return (float)stringLengthToDouble(str);
    }

    /**
     * Returns metres; any exception, such as unparsable metric text, is logged and gives NaN.
     */
    public static double stringLengthToDouble(String str) {
        double d = 0;
        try {
            if (MainActivity.config.bMeter) {
                // Accepts a comma decimal mark by turning it into a dot before parsing.
                str = str.replace(',','.');
                d = new Double(str);
            } else {
                // Imperial input such as 5'3" or 5.3, converted to meters
                int multipler = 1;
                int curVal = 0;
                int feet = 0;
                int inch = 0;
                char[] b = str.toCharArray();
                boolean bHasInch = false;
                boolean bHasFeet = false;
                for (int i = 0; i < str.length(); i++) {
                    // Characters outside this switch are skipped, and a minus sign anywhere in the
                    // text negates the whole value.
                    switch (b[i]) {
                        case '-':
                            multipler = -1;
                            break;
                        // A foot mark or a dot closes the feet number; a second one overwrites the
                        // feet with the newer digits.
                        case '\'':
                        case '.':
                            feet = curVal;
                            curVal = 0;
                            bHasFeet = true;
                            break;
                        case '\"':
                            inch = curVal;
                            curVal = 0;
                            bHasInch = true;
                            break;
                        case '0':
                        case '1':
                        case '2':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '8':
                        case '9':
                            curVal *= 10;
                            curVal += b[i] - '0';
                            break;
                    }
                }
                // Trailing digits with no inch mark count as inches, so 5.3 reads like 5'3";
                // digits after an inch mark are dropped.
                if (!bHasInch && curVal > 0) inch=curVal;
                if (bHasFeet) inch+=feet * 12;

                // Inches to metres: 5'3" is 63 inches, 63 / 0.3937 = 160.02 cm, so the result is
                // 1.6002 m.
                d = multipler * inch/0.3937/100.0;
            }
        } catch (Exception e) {
            Log.d("LengthToDoubleError", "" + e.getLocalizedMessage());
            d = Double.NaN;
        }
        Log.d("LengthToDoubleResult", "" + d);
        return d;
    }

    public static boolean IsPercent = false;

    private char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    /**
     * String.format uses the default locale, so a comma decimal mark is replaced with a dot; 45
     * degrees in percent mode prints 100.00%.
     */
    public static String getNiceIncline(float fGrad, boolean bPercent) {
        if (bPercent) {
            return(String.format("%.2f", gradToPercent(fGrad)).replace(',', '.') + "%");
        } else {
            return(String.format("%.2f", fGrad).replace(',', '.') + "\u00B0");
        }
    }

    public static String getNiceIncline(double dGrad, boolean bPercent) {
        if (bPercent) {
            return(String.format("%.2f", gradToPercent(dGrad)).replace(',', '.') + "%");
        } else {
            return(String.format("%.2f", dGrad).replace(',', '.') + "\u00B0");
        }
    }

    public static String getNiceDouble(double l) {return getNiceDouble(l, 2);}
    /**
     * Builds a pattern such as %.1f from dig, then forces the dot decimal mark.
     */
    public static String getNiceDouble(double l, int dig) {return(String.format("%." + dig + "f", l).replace(',', '.'));}

    public static String getNiceFloat(float l) {return getNiceFloat(l, 2);}
    public static String getNiceFloat(float l, int dig) {return(String.format("%." + dig + "f", l).replace(',', '.'));}

    public static String getNiceDistance(float l, int dig) { return getNiceDistance((double)l, dig); }
    /**
     * In metric mode the value is printed with dig decimals; in imperial mode dig has no effect.
     */
    public static String getNiceDistance(double l, int dig) {
        String s = getNiceDouble(l, dig);
        if (MainActivity.config.bMeter) {
            return s;
        } else {
            // Metres to inches, with +0.5 and floor rounding to the nearest inch; e.g. 1.6 m
            // gives 62.99 + 0.5, which becomes 63, printed as 5'3".
            l = l * 100.0 * 0.3937 + 0.5;
            int d = (int)Math.floor(l);
            s = "";
            // Floor moves negatives further down, so -1.6 m gives -62.49, which floors to -63 and
            // prints -5'3".
            if (d < 0) s += "-";
            d = Math.abs(d);
            s += d / 12 + "'" + d%12 + "\"";

            return s;
        }
    }

    public static double gradToRad(double grad) {
        return grad * Math.PI / 180.0;
    }

    public static float gradToRad(float grad) {
        return (float)(grad * Math.PI / 180.0);
    }

    public static double radToGrad(double rad) {
        return rad * 180.0 / Math.PI;
    }

    /**
     * 180.0F is widened to double, so the math runs in double and only the result is cut to float.
     */
    public static float radToGrad(float rad) {
        return (float)(rad * 180.0F / Math.PI);
    }
}
