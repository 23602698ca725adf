/*
 * Converts text with pinyin4j one character at a time, keeping any character that has no reading.
 */
package com.evvevia.sdk.tracking;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    /**
     * Chinese characters become their lower-case pinyin without tones; other characters stay.
     */
    public static String toPinyin(String text) {
        // The format is rebuilt on each call: lower case without tone marks, so a reading like
        // zhong1 comes out as zhong.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder builder = new StringBuilder();
        // A null text throws NullPointerException here.
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            try {
                // Null for non-Chinese characters, and several readings for a character with more
                // than one pronunciation.
                pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // the format above is a valid combination
            }
            if (pinyins != null && pinyins.length > 0) {
                // Only the first reading is kept, so such a character always maps to the same
                // string whatever its context.
                builder.append(pinyins[0]);
            } else {
                // Latin letters, digits and punctuation pass through unchanged, e.g. "A中" gives
                // "Azhong".
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
