package com.galdador.abeing_gateway.utils;

import java.util.Locale;

/**
 * Text that depends on the device's language.
 */
public class LanguageUtils {

    /**
     * The device's locale as a language tag, for example "en-US" or "zh-TW".
     */
    public static String getLanguageCode() {
        return Locale.getDefault().toLanguageTag();
    }

    /**
     * A person's name as the language writes it: family name first and no space in Chinese and
     * Japanese (the languages that DateFormatterUtils also writes year first), given name first
     * otherwise.
     */
    public static String getNameByLanguage(String firstName, String lastName) {
        String first = firstName == null ? "" : firstName;
        String last = lastName == null ? "" : lastName;
        String lang = Locale.getDefault().getLanguage();
        if (lang.equals(Locale.CHINESE.getLanguage()) || lang.equals(Locale.JAPANESE.getLanguage())) {
            return last + first;
        }
        return (first + " " + last).trim();
    }
}
