/*
 * Lenient number parsing that returns a default on any exception, plus price formatting and a
 * bounded random integer.
 */
package io.galvafen.library.util;

public class NumberUtils {

    /**
     * 转换成int类型
     *
     * @param string       传入的字符串
     * @param defaultValue 一个默认值
     * @return int
     */
    public static int toInt(String string, int defaultValue) {
        try {
            // Any failure returns defaultValue, including a null string: toInt("12a", -1) gives
            // -1.
            return Integer.parseInt(string);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int toInt(Object obj) {
        // Goes through toString, so Double 5.0 becomes "5.0", which fails to parse and yields 0.
        if (obj != null)
            return toInt(obj.toString(), 0);
        return 0;
    }

    public static long toLong(String obj) {
        try {
            return Long.parseLong(obj);
        } catch (Exception e) {
        }
        return 0;
    }


    public static double toDouble(String obj) {
        try {
            return Double.parseDouble(obj);
        } catch (Exception e) {
        }
        return 0;
    }

    public static float toFloat(String obj) {
        try {
            return Float.parseFloat(obj);
        } catch (Exception e) {
        }
        return 0;
    }


    public static String toPretty(double price) {
        // 3.0 gives "3"; 3.456 gives "3.46", using the default locale's format.
        int intPrice = (int) price;
        if (intPrice == price) {
            return String.valueOf(intPrice);
        } else {
            return String.format("%.2f", price);
        }
    }

    public static int random(int min, int max) {
        // The bounds may come in either order and both are inclusive: random(5, 2) uses range 4
        // and returns 2 to 5.
        int range = Math.abs(max - min) + 1;
        return (int) (Math.random() * range) + (min > max ? max : min);
    }
}
