package com.eldevik.library.sdk.utils;

public class NumberUtils {
    /**
     * The number as digits, for speech texts.
     */
    public static String intToString(int number) {
        // Decimal digits with a leading minus for negatives, e.g. 42 gives "42" and -5 gives "-5".
        return String.valueOf(number);
    }
}
