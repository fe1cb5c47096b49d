/*
 * Builds the built-in emoji array by pairing each text code with the drawable at the same index.
 * CODES and ICONS must stay the same length and the same order.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.lordefen.ohhongmu.R;

/**
 * The built-in emojis: text codes and their pictures.
 */
public class EaseDefaultEmojiconDatas {
    static final String[] CODES = {"[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]"};
    static final int[] ICONS = {R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4,
            R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8};

    public static EaseEmojicon[] getData() {
        EaseEmojicon[] data = new EaseEmojicon[CODES.length];
        // The loop runs over CODES. If ICONS were shorter, an ArrayIndexOutOfBoundsException would
        // follow; if longer, its extra icons would go unused.
        for (int i = 0; i < CODES.length; i++) {
            data[i] = new EaseEmojicon(ICONS[i], CODES[i]);
        }
        return data;
    }
}
