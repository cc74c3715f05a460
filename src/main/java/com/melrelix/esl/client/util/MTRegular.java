package com.melrelix.esl.client.util;

import java.util.regex.Pattern;

public class MTRegular {

    private MTRegular() {
    }

    public static boolean isValid(String regex, String text) {
        return Pattern.matches(regex, text);
    }
}
