/*
 * Capitalizes words in strings and formats doubles, with no shared state. capitalize makes one
 * pass and asks isDelimiter, char by char, where a new word starts; upperCaseFirstLetters instead
 * splits on single spaces and rebuilds the text word by word.
 */
package com.peldeto.mym.utilities;

/**
 * String Utils. Methods to uppercase first letter of each word, etc..
 */
public final class WordUtils {

    private WordUtils() {

    }

    public static String capitalize(final String str) {
        return WordUtils.capitalize(str, null);
    }

    public static String capitalize(final String str, final char[] delimiters) {
        // A null array makes whitespace the delimiter (see isDelimiter), while an empty array
        // means no word can ever start, so the input is returned unchanged.
        int delimLen = delimiters == null ? -1 : delimiters.length;
        if (str == null || str.length() == 0 || delimLen == 0) {
            return str;
        }
        final int strLen = str.length();
        final StringBuilder buffer = new StringBuilder(strLen);
        // Starts true so the first non-delimiter is title-cased; later letters keep their case, so
        // "hello  wORLD" gives "Hello  WORLD" with both spaces kept.
        boolean capitalizeNext = true;
        for (int i = 0; i < strLen; i++) {
            final char ch = str.charAt(i);

            if (WordUtils.isDelimiter(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    private static boolean isDelimiter(final char ch, final char[] delimiters) {
        if (delimiters == null) {
            return Character.isWhitespace(ch);
        } else {
            for (final char delimiter : delimiters) {
                if (ch == delimiter) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String upperCaseFirstLetters(final String text) {
        StringBuilder stringBuilder = new  StringBuilder();
        String result = "";
        // A null text gives an empty string, not null.
        if (text == null) {
            return stringBuilder.toString();
        }

        final String[] wordsSequence = text.split(" ");
        for (int cpt = 0; cpt <  wordsSequence.length; cpt++) {
            String currentWord = wordsSequence[cpt];
            // One-character words and the empty pieces left by doubled spaces pass through
            // unchanged, while longer words are lowercased and then get an uppercase first letter;
            // "mY CAR a" becomes "My Car a ", since every word is followed by a space.
            if (currentWord != null && currentWord.length() > 1) {
            currentWord = currentWord.toLowerCase();
            final String firstChar = currentWord.substring(0, 1).toUpperCase();
            final String otherChar = currentWord.substring(1);
            currentWord = firstChar + otherChar;
        }
            String currentWordToStringBuilder = currentWord + " ";
            stringBuilder.append(
                    currentWordToStringBuilder);
            result = stringBuilder.toString();
        }
        return result;
    }

    /**
     * Transforms a double in a string formatted value.
     */
    public static String convertDoubleToString(final double number) {
        String strValue;
        // Whole values print with no decimal part, so 3.0 gives "3" while 3.5 gives "3.5".
        if (Math.floor(number) == number) {
            final int valueAdd = (int) number;
            strValue = String.valueOf(valueAdd);
        } else {
            strValue = String.valueOf(number);
        }
        return strValue;
    }
}
