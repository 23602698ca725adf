/*
 * Formats the default locale as a language tag, dropping the region when the locale has none.
 */
package com.evvevia.sdk.tracking;

import java.util.Locale;

public class LocaleUtil {
    /**
     * Language and country of the default locale, such as "zh-CN", or the language alone.
     */
    public static String getLanguageTag() {
        Locale locale = Locale.getDefault();
        // E.g. English with no region gives "en"; Chinese in China gives "zh-CN".
        return StringUtils.isEmpty(locale.getCountry()) ? locale.getLanguage()
                : locale.getLanguage() + "-" + locale.getCountry();
    }
}
