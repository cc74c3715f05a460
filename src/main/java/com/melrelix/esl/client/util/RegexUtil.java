/*
 * Reports whether the whole text matches the regex, not just a part of it.
 */
package com.melrelix.esl.client.util;

import java.util.regex.Pattern;

public class RegexUtil {

    private RegexUtil() {
    }

    public static boolean isValid(String regex, String text) {
        return Pattern.matches(regex, text);
    }
}
