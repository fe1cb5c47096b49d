/*
 * Describes a visual theme as a set of packed ARGB colors, drawable resource ids and a keyword,
 * held in private fields that expose only getters. A nested Builder collects values through
 * chained setters, and build() passes the Builder to the constructor, which copies every value.
 * Because of that copy, later setter calls on the same Builder leave already-built themes
 * unchanged. Ready-made presets sit in static fields: MBCApplication picks one by package name and
 * hands it to ThemeHolder, and UI code reads colors and drawables through the getters. Several
 * getter and setter pairs are aliases that reach the same field.
 */
package com.lordefen.basemodule.common;

import android.graphics.Color;

import com.lordefen.ohhongmu.R;

import java.io.Serializable;

/**
 * The class has only int and String fields and is Serializable, so a theme can travel in a Bundle
 * or Intent as is. The drawable ids it carries are R values of the build that wrote them, and
 * those can differ in another build.
 */
public class LordefenTheme implements Serializable {
    /**
     * Any field a Builder is not told to set keeps its Builder default: themeColor rgb(63, 81,
     * 181), white title-bar icon and text, a null keyword, and 0 for every other color and
     * drawable. defaultTheme takes all of these defaults, and ThemeHolder returns it when no theme
     * was set.
     */
    public static LordefenTheme defaultTheme = new Builder().build();
    /**
     * The slate, teal, orange and green presets set only deepThemeColor, so each keeps the default
     * themeColor, a null keyword and 0 drawable ids. All presets are public and not final.
     * Assigning one replaces it for later readers, but a theme already handed to ThemeHolder stays
     * as it was.
     */
    public static LordefenTheme slateTheme = new Builder().setDeepThemeColor(Color.rgb(56, 66, 72)).build();
    public static LordefenTheme tealTheme = new Builder().setDeepThemeColor(Color.rgb(1, 131, 147)).build();
    public static LordefenTheme orangeTheme = new Builder().setDeepThemeColor(Color.rgb(255, 87, 34)).build();
    /**
     * This full preset sets every color and drawable except the popup background and arrow. Those
     * two stay 0 here and in every other preset, because no preset calls setPopBgDrawable or
     * setPopArrowDrawble.
     */
    public static LordefenTheme guoshiTheme = new Builder().setDeepThemeColor(Color.rgb(92, 38, 39))
            .setThemeColor(Color.rgb(139, 1, 3)).setTitleBarTextColor(Color.rgb(255, 255, 255))
            .setTitleBarIconColor(Color.rgb(255, 255, 255)).setBigBtnPressColor(Color.rgb(121, 2, 11))
            .setBtnStrokeColor(Color.rgb(115, 2, 10)).setBigBtnEnableColor(Color.rgb(180, 68, 76))
            .setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("guoshizhijia")
            .setLittleBtnPressColor(Color.rgb(121, 2, 11)).setLittleBtnStrokeColor(Color.rgb(115, 2, 10))
            .setLittleBtnNormalColor(Color.rgb(139, 1, 3)).setLittleBtnEnableColor(Color.rgb(180, 68, 76))
            .setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).
                    setAboutFireDrawble(R.drawable.hm_about_fire).
                    setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).
                    setQcodeBgDrawble(R.drawable.qrcode_scan_bg).
                    setDefauleImageDrawble(R.drawable.hm_default_img).setYimengIcon(R.drawable.guoshi_main_message).setCheckedIcon(R.drawable.chat_file_cheaked).build();
    /**
     * Shares guoshiTheme's deep color, big-button colors and little-button press, stroke, enable
     * and text-press colors. It differs in themeColor and littleBtnNormalColor, both rgb(29, 122,
     * 225), and in the keyword and the yimeng icon.
     */
    public static LordefenTheme businessTheme = new Builder().setDeepThemeColor(Color.rgb(92, 38, 39))
            .setThemeColor(Color.rgb(29, 122, 225)).setTitleBarTextColor(Color.rgb(255, 255, 255))
            .setTitleBarIconColor(Color.rgb(255, 255, 255)).setBigBtnPressColor(Color.rgb(121, 2, 11))
            .setBtnStrokeColor(Color.rgb(115, 2, 10)).setBigBtnEnableColor(Color.rgb(180, 68, 76))
            .setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("businesssystem").
                    setLittleBtnPressColor(Color.rgb(121, 2, 11)).setLittleBtnStrokeColor(Color.rgb(115, 2, 10)).setLittleBtnNormalColor(Color.rgb(29, 122, 225)).setLittleBtnEnableColor(Color.rgb(180, 68, 76)).
                    setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).setAboutFireDrawble(R.drawable.hm_about_fire).setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).setQcodeBgDrawble(R.drawable.qrcode_scan_bg).setDefauleImageDrawble(R.drawable.hm_default_img).setYimengIcon(R.drawable.as_main_message).setCheckedIcon(R.drawable.chat_file_cheaked).build();
    /**
     * Shares guoshiTheme's theme, deep, title-bar and big-button colors, its little-button
     * text-press color and its yimeng icon. It uses its own little-button normal, enable, stroke
     * and press colors, QR scan background and checked icon.
     */
    public static LordefenTheme hongmuTheme = new Builder().setDeepThemeColor(Color.rgb(92, 38, 39)).setThemeColor(Color.rgb(139, 1, 3)).setTitleBarTextColor(Color.rgb(255, 255, 255))
            .setTitleBarIconColor(Color.rgb(255, 255, 255)).setBigBtnPressColor(Color.rgb(121, 2, 11))
            .setBtnStrokeColor(Color.rgb(115, 2, 10)).setBigBtnEnableColor(Color.rgb(180, 68, 76))
            .setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("hongmuzhijia")
            .setLittleBtnEnableColor(Color.rgb(143, 61, 62)).setLittleBtnNormalColor(Color.rgb(185, 17, 20)).
                    setLittleBtnStrokeColor(Color.rgb(100, 1, 2)).setLittleBtnPressColor(Color.rgb(121, 1, 3)).
                    setLittleBtnTextPressColor(Color.rgb(212, 117, 119)).setAboutFireDrawble(R.drawable.hm_about_fire).
                    setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).setQcodeBgDrawble(R.drawable.hm_qrcode_scan_bg).setDefauleImageDrawble(R.drawable.hm_default_img).setYimengIcon(R.drawable.guoshi_main_message).setCheckedIcon(R.drawable.hm_chat_file_checked).build();
    /**
     * One color, rgb(52, 95, 98), serves as both deepThemeColor and themeColor. The about,
     * default-image and message drawables are the variants without the hm_ or guoshi_ prefix.
     */
    public static LordefenTheme communityTheme = new Builder().setDeepThemeColor(Color.rgb(52, 95, 98)).setThemeColor(Color.rgb(52, 95, 98))
            .setTitleBarTextColor(Color.rgb(255, 255, 255))
            .setTitleBarIconColor(Color.rgb(255, 255, 255)).setBigBtnPressColor(Color.rgb(38, 70, 71))
            .setBtnStrokeColor(Color.rgb(38, 69, 71)).setBigBtnEnableColor(Color.rgb(112, 156, 159))
            .setBtnTextEnableColor(Color.rgb(227, 227, 227)).setThemeKeyWord("tshequ").
                    setLittleBtnEnableColor(Color.rgb(64, 146, 64)).setLittleBtnNormalColor(Color.rgb(26, 173, 22)).
                    setLittleBtnStrokeColor(Color.rgb(13, 105, 0)).setLittleBtnPressColor(Color.rgb(22, 154, 19)).
                    setLittleBtnTextPressColor(Color.rgb(154, 249, 155)).setAboutFireDrawble(R.drawable.about_fire).setQcodeScanLineDrawble(R.drawable.qrcode_scanning_line).setQcodeBgDrawble(R.drawable.qrcode_scan_bg).setDefauleImageDrawble(R.drawable.default_img).setYimengIcon(R.drawable.main_message).setCheckedIcon(R.drawable.chat_file_cheaked).build();
    public static LordefenTheme greenTheme = new Builder().setDeepThemeColor(Color.rgb(0, 150, 136)).build();
    /**
     * Colors are packed ARGB ints as produced by Color.rgb, which sets alpha to 255. A 0 here
     * means the Builder was never given a value, and as a color 0 is fully transparent black.
     */
    private int deepThemeColor;
    private int themeColor;
    private int titleBarIconColor;
    private int bigBtnPressColor;
    private int bigBtnEnableColor;
    private int bigBtnStrokeColor;
    private int bigBtnTextEnableColor;
    private int littleBtnPressColor;
    private int littleBtnEnableColor;
    private int littleBtnNormalColor;
    private int littleBtnStrokeColor;
    private int littleBtnTextPressColor;
    /**
     * CommonKeys also reads this field, through getThemeKeyWord, to prefix the push receiver
     * action.
     */
    private String themeKeyWord;
    /**
     * Icon and drawable fields hold resource ids. 0 means unset and is never a valid resource id.
     */
    private int yimengIcon;
    private int checkedIcon;

    private int popBgDrawable;
    private int popArrowDrawble;
    private int aboutFireDrawble;
    private int defauleImageDrawble;
    private int qcodeScanLineDrawble;
    private int qcodeBgDrawble;

    /**
     * Copies each Builder value one by one. A field added to both classes must also be copied
     * here, or the theme keeps its Java default. The constructor is public, so a Builder can be
     * passed in directly instead of through build().
     */
    public LordefenTheme(Builder builder) {
        deepThemeColor = builder.deepThemeColor;
        themeColor = builder.themeColor;
        titleBarIconColor = builder.titleBarIconColor;
        bigBtnPressColor = builder.bigBtnPressColor;
        bigBtnEnableColor = builder.bigBtnEnableColor;
        bigBtnStrokeColor = builder.bigBtnStrokeColor;
        bigBtnTextEnableColor = builder.bigBtnTextEnableColor;
        littleBtnPressColor = builder.littleBtnPressColor;
        littleBtnEnableColor = builder.littleBtnEnableColor;
        littleBtnNormalColor = builder.littleBtnNormalColor;

        littleBtnStrokeColor = builder.littleBtnStrokeColor;

        littleBtnTextPressColor = builder.littleBtnTextPressColor;

        themeKeyWord = builder.themeKeyWord;
        yimengIcon = builder.yimengIcon;
        checkedIcon = builder.checkedIcon;
        popBgDrawable = builder.popBgDrawable;
        popArrowDrawble = builder.popArrowDrawable;

        aboutFireDrawble = builder.aboutFireDrawable;
        defauleImageDrawble = builder.defaultImageDrawable;
        qcodeScanLineDrawble = builder.qcodeScanLineDrawable;
        qcodeBgDrawble = builder.qcodeBgDrawable;
    }

    public int getAboutFireDrawble() {
        return aboutFireDrawble;
    }

    public int getDefauleImageDrawble() {
        return defauleImageDrawble;
    }

    public int getQcodeScanLineDrawble() {
        return qcodeScanLineDrawble;
    }

    public int getQcodeBgDrawble() {
        return qcodeBgDrawble;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public int getTitleBarIconColor() {
        return titleBarIconColor;
    }

    public int getBigBtnPressColor() {
        return bigBtnPressColor;
    }

    public int getBigBtnEnableColor() {
        return bigBtnEnableColor;
    }

    /**
     * Alias of getBigBtnStrokeColor: both return bigBtnStrokeColor.
     */
    public int getBtnStrokeColor() {
        return bigBtnStrokeColor;
    }

    /**
     * Alias of getBigBtnTextEnableColor: both return bigBtnTextEnableColor.
     */
    public int getBtnTextEnableColor() {
        return bigBtnTextEnableColor;
    }

    public int getLittleBtnPressColor() {
        return littleBtnPressColor;
    }

    public int getLittleBtnEnableColor() {
        return littleBtnEnableColor;
    }

    public int getLittleBtnNormalColor() {
        return littleBtnNormalColor;
    }

    public int getYimengIcon() {
        return yimengIcon;
    }

    public int getCheckedIcon() {
        return checkedIcon;
    }

    /**
     * This is 0 in every preset defined here, as is the popup arrow drawable.
     */
    public int getPopBgDrawable() {
        return popBgDrawable;
    }

    public int getPopArrowDrawble() {
        return popArrowDrawble;
    }


    public int getDeepThemeColor() {
        return deepThemeColor;
    }

    /**
     * Alias of getThemeKeyWord. The field is written by either setThemeKeyWord or setTitleKeyWord.
     */
    public String getTitleKeyWord() {
        return themeKeyWord;
    }

    public int getBigBtnStrokeColor() {
        return bigBtnStrokeColor;
    }

    public int getBigBtnTextEnableColor() {
        return bigBtnTextEnableColor;
    }

    public int getLittleBtnStrokeColor() {
        return littleBtnStrokeColor;
    }

    public int getLittleBtnTextPressColor() {
        return littleBtnTextPressColor;
    }

    public String getThemeKeyWord() {
        return themeKeyWord;
    }

    /**
     * A mutable accumulator. Each setter returns this so calls chain, and a later call to a
     * setter, or to its alias, overwrites the earlier value.
     */
    public static class Builder {
        /**
         * Only themeColor and the two title-bar colors start non-zero. Every other field starts at
         * 0 or null.
         */
        private int themeColor = Color.rgb(63, 81, 181);//主题色
        private int titleBarIconColor = Color.WHITE;
        private int titleBarTextColor = Color.WHITE;

        private int bigBtnPressColor;
        private int bigBtnEnableColor;
        private int bigBtnStrokeColor;
        private int bigBtnTextEnableColor;

        private int littleBtnPressColor;
        private int littleBtnEnableColor;
        private int littleBtnNormalColor;

        private int littleBtnStrokeColor;
        private int littleBtnTextPressColor;

        private int deepThemeColor;
        private String themeKeyWord;
        private int yimengIcon;
        private int checkedIcon;

        private int popBgDrawable;
        private int popArrowDrawable;

        private int aboutFireDrawable;
        private int defaultImageDrawable;
        private int qcodeScanLineDrawable;
        private int qcodeBgDrawable;

        /**
         * setBigBtnStrokeColor and setBtnStrokeColor write the same field, as do
         * setBigBtnTextEnableColor and setBtnTextEnableColor. Whichever runs last wins.
         */
        public Builder setBigBtnStrokeColor(int color) {
            this.bigBtnStrokeColor = color;
            return this;
        }

        public Builder setBigBtnTextEnableColor(int color) {
            this.bigBtnTextEnableColor = color;
            return this;
        }

        public Builder setLittleBtnStrokeColor(int color) {
            this.littleBtnStrokeColor = color;
            return this;
        }

        public Builder setLittleBtnTextPressColor(int color) {
            this.littleBtnTextPressColor = color;
            return this;
        }

        public Builder setThemeKeyWord(String themeKeyWord) {
            this.themeKeyWord = themeKeyWord;
            return this;
        }

        public Builder setTitleBarTextColor(int color) {
            this.titleBarTextColor = color;
            return this;
        }

        public Builder setDeepThemeColor(int color) {
            this.deepThemeColor = color;
            return this;
        }

        public Builder setTitleBarIconColor(int color) {
            this.titleBarIconColor = color;
            return this;
        }

        /**
         * Alias of setThemeKeyWord: both write themeKeyWord.
         */
        public Builder setTitleKeyWord(String themeKeyWord) {
            this.themeKeyWord = themeKeyWord;

            return this;
        }

        public Builder setThemeColor(int color) {
            this.themeColor = color;
            return this;
        }

        public Builder setBigBtnPressColor(int color) {
            this.bigBtnPressColor = color;
            return this;
        }

        public Builder setBigBtnEnableColor(int color) {
            this.bigBtnEnableColor = color;
            return this;
        }

        public Builder setBtnStrokeColor(int color) {
            this.bigBtnStrokeColor = color;
            return this;
        }

        public Builder setBtnTextEnableColor(int color) {
            this.bigBtnTextEnableColor = color;
            return this;
        }

        public Builder setLittleBtnPressColor(int color) {
            this.littleBtnPressColor = color;
            return this;
        }

        public Builder setLittleBtnEnableColor(int littleBtnEnableColor) {
            this.littleBtnEnableColor = littleBtnEnableColor;
            return this;
        }

        public Builder setLittleBtnNormalColor(int littleBtnNormalColor) {
            this.littleBtnNormalColor = littleBtnNormalColor;
            return this;
        }

        public Builder setYimengIcon(int yimengIcon) {
            this.yimengIcon = yimengIcon;
            return this;
        }

        public Builder setCheckedIcon(int checkedIcon) {
            this.checkedIcon = checkedIcon;
            return this;
        }

        public Builder setPopBgDrawable(int drawable) {
            this.popBgDrawable = drawable;
            return this;
        }

        public Builder setPopArrowDrawble(int drawable) {
            this.popArrowDrawable = drawable;
            return this;
        }

        public Builder setAboutFireDrawble(int drawable) {
            this.aboutFireDrawable = drawable;
            return this;
        }

        public Builder setDefauleImageDrawble(int drawable) {
            this.defaultImageDrawable = drawable;
            return this;
        }

        public Builder setQcodeScanLineDrawble(int drawable) {
            this.qcodeScanLineDrawable = drawable;
            return this;
        }

        public Builder setQcodeBgDrawble(int drawable) {
            this.qcodeBgDrawable = drawable;
            return this;
        }

        /**
         * Each call creates a new theme from the Builder's current values. One Builder can
         * therefore yield several themes that differ by the setters called between builds.
         */
        public LordefenTheme build() {
            return new LordefenTheme(Builder.this);
        }


    }
}
