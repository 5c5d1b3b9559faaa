/*
 * Linear membership test over a string array.
 */
package com.obmenia.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        for (String s : array) {
            // Calls equals on each element, so a null element throws; an empty array returns
            // false.
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
