package com.jalsanex.nebulacxsdk;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Turns stored constant strings back into text.
 */
class StringDecoder {

    /**
     * @param s - constant string.
     * @return - return original string using StringDecoder private functions.
     */
    public static String decode(String s) {
        // Steps run in reverse of the encoding: letter shift, then string reversal, then Base64.
        // Changing their order breaks every stored constant.
        s = StringDecoder.shiftBack(s, 4);
        s = new StringBuffer(s).reverse().toString();
        // URL-safe alphabet with no line breaks. The decoded bytes are read as UTF-8.
        s = new String(Base64.decode(s.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
        return s;
    }

    private static String shiftBack(String s, int shift) {
        // Shifting forward by 26 - shift is the same as shifting back by shift.
        return StringDecoder.shiftLetters(s, 26 - shift);
    }

    /**
     * @param s          Encoded string.
     * @param shiftLevel number of positions each letter is shifted by.
     * @return String
     */
    private static String shiftLetters(String s, int shiftLevel) {
        // Normalises the shift into 26..51 so that negative shifts also work and the letter offset
        // never goes below zero. Example: shiftBack(s, 4) gives 22 + 26 = 48, so 'E' (4) becomes
        // (4 + 48) % 26 = 0, 'A'.
        shiftLevel %= 26;
        shiftLevel += 26;
        StringBuilder result = new StringBuilder();
        char[] arr = s.toCharArray();
        for (char ch : arr) {
            // Non-letters such as digits and '=' pass through unchanged. Case is preserved.
            if (Character.isLetter(ch)) {
                if (Character.isUpperCase(ch)) {
                    ch -= 'A';
                    ch += shiftLevel;
                    ch %= 26;
                    ch += 'A';
                } else {
                    ch -= 'a';
                    ch += shiftLevel;
                    ch %= 26;
                    ch += 'a';
                }
            }
            result.append(ch);
        }
        return result.toString();
    }


}
