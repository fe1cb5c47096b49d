/*
 * Builds state-dependent backgrounds and text colors in code and applies them directly to Android
 * views, so buttons, labels and check boxes follow the current theme without XML selectors. Each
 * static method creates new GradientDrawable, StateListDrawable or ColorStateList objects on every
 * call and replaces the view's background or text color with them. The theme colors are read from
 * ThemeHolder only once, when the class loads, so a later theme change is not seen here. Radii and
 * stroke widths are raw pixels.
 */
package com.lordefen.basemodule.common;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lordefen.basemodule.widget.IconTextView;

import com.lordefen.ohhongmu.R;

public class ViewStyles {

    /**
     * Static initializers run once, in declaration order, and every method below reads these
     * cached values instead of asking ThemeHolder again.
     */
    private static int themeColor = ThemeHolder.getLordefenTheme().getThemeColor();
    private static int bigBtnEnableColor = ThemeHolder.getLordefenTheme().getBigBtnEnableColor();
    private static int bigBtnPressColor = ThemeHolder.getLordefenTheme().getBigBtnPressColor();
    private static int bigBtnStrokeColor = ThemeHolder.getLordefenTheme().getBigBtnStrokeColor();
    private static int littleBtnNormalColor = ThemeHolder.getLordefenTheme().getLittleBtnNormalColor();
    private static int littleBtnEnableColor = ThemeHolder.getLordefenTheme().getLittleBtnEnableColor();
    private static int littleBtnPressColor = ThemeHolder.getLordefenTheme().getLittleBtnPressColor();
    private static int littleBtnStrokeColor = ThemeHolder.getLordefenTheme().getLittleBtnStrokeColor();
    private static int littleBtnTextPressColor = ThemeHolder.getLordefenTheme().getLittleBtnTextPressColor();

    /**
     * Gives a large button a rounded rectangle with a 1px stroke. Its fill is the theme color when
     * enabled and idle, bigBtnPressColor while pressed, and bigBtnEnableColor when disabled. The
     * text color is left unchanged.
     */
    public static void btnBigStates(Button view) {
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable press = new GradientDrawable();
        GradientDrawable disable = new GradientDrawable();

        normal.setCornerRadius(4);
        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setStroke(1, bigBtnStrokeColor);

        press.setCornerRadius(4);
        press.setShape(GradientDrawable.RECTANGLE);
        press.setStroke(1, bigBtnStrokeColor);

        disable.setCornerRadius(4);
        disable.setShape(GradientDrawable.RECTANGLE);
        disable.setStroke(1, bigBtnStrokeColor);

        press.setColor(bigBtnPressColor);
        disable.setColor(bigBtnEnableColor);
        normal.setColor(themeColor);

        // StateListDrawable uses the first entry that matches, so the pressed entry is listed
        // first and wins. The other two entries split the unpressed cases by the enabled flag, so
        // every state combination gets a drawable.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, press);
        bg.addState(new int[]{-android.R.attr.state_enabled}, disable);
        bg.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normal);

        view.setBackground(bg);
    }

    /**
     * Uses the same three-state background as the large button but with the little-button palette,
     * and also sets a text ColorStateList that matches it.
     */
    public static void btnLittleStates(Button view) {
        GradientDrawable normal = new GradientDrawable();
        GradientDrawable press = new GradientDrawable();
        GradientDrawable disable = new GradientDrawable();

        normal.setShape(GradientDrawable.RECTANGLE);
        normal.setStroke(1, littleBtnStrokeColor);

        press.setShape(GradientDrawable.RECTANGLE);
        press.setStroke(1, littleBtnStrokeColor);

        disable.setShape(GradientDrawable.RECTANGLE);
        disable.setStroke(1, littleBtnStrokeColor);


        press.setColor(littleBtnPressColor);
        disable.setColor(littleBtnEnableColor);
        normal.setColor(littleBtnNormalColor);
        normal.setCornerRadius(4);
        disable.setCornerRadius(4);
        press.setCornerRadius(4);

        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_pressed}, press);
        bg.addState(new int[]{-android.R.attr.state_enabled}, disable);
        bg.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed}, normal);

        // Colors pair with states by index. Pressed text uses littleBtnTextPressColor, disabled
        // text uses the little_btn_enable_text_color resource, and enabled idle text is white.
        // Both arrays must stay the same length and order.
        int[] colors = new int[]{littleBtnTextPressColor, view.getResources().getColor(R.color.little_btn_enable_text_color), Color.WHITE};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{-android.R.attr.state_enabled};
        states[2] = new int[]{android.R.attr.state_enabled, -android.R.attr.state_pressed,};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        view.setBackground(bg);
        view.setTextColor(colorStateList);
    }

    //圆形按钮
    public static void roundBtn(int color, int radius, View view) {
        // Corner radius only affects RECTANGLE shapes, so the radius argument does nothing for
        // this OVAL. The oval fills the view's bounds and is a circle only when the view is
        // square.
        GradientDrawable normal = new GradientDrawable();

        normal.setShape(GradientDrawable.OVAL);
        normal.setCornerRadius(radius);
        normal.setColor(color);

        view.setBackground(normal);
    }

    public static void dotEnable(IconTextView iconTextView) {
        // With this order, an enabled view shows login_nor and a disabled one shows the theme
        // color.
        int[] colors = new int[]{iconTextView.getResources().getColor(R.color.login_nor), themeColor};
        int[][] states = new int[2][];
        states[0] = new int[]{(android.R.attr.state_enabled)};
        states[1] = new int[]{-(android.R.attr.state_enabled)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        iconTextView.setTextColor(colorStateList);
    }

    public static void bottomSelect(TextView view) {
        // Rows are tried in order. A view that is not selected gets login_nor. A selected view
        // reaches the second row, which needs it to be enabled, and then gets the theme color.
        int[] colors = new int[]{view.getResources().getColor(R.color.login_nor), themeColor};
        int[][] states = new int[2][];
        states[0] = new int[]{-(android.R.attr.state_selected)};
        states[1] = new int[]{(android.R.attr.state_enabled)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        view.setTextColor(colorStateList);
    }

    public static void enableColor(TextView textView) {
        // The reverse of dotEnable: disabled text is login_nor and enabled text is the theme
        // color.
        int[] colors = new int[]{textView.getResources().getColor(R.color.login_nor), themeColor};
        int[][] states = new int[2][];
        states[0] = new int[]{-(android.R.attr.state_enabled)};
        states[1] = new int[]{(android.R.attr.state_enabled)};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);
    }

    public static void mapMarketIcon(TextView textView, int radius) {
        // The default shape is a rectangle, so radius rounds its corners. There are no states, so
        // the fill stays the theme color.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(themeColor);
        gradientDrawable.setCornerRadius(radius);
        textView.setBackground(gradientDrawable);
    }

    public static void checkBoxBg(CheckBox checkBox) {
        // The checked and unchecked rows cover every state. The drawables become the background,
        // not the check box's button drawable.
        StateListDrawable bg = new StateListDrawable();
        bg.addState(new int[]{android.R.attr.state_checked}, checkBox.getResources().getDrawable(R.drawable.chat_file_cheaked));
        bg.addState(new int[]{-android.R.attr.state_checked}, checkBox.getResources().getDrawable(R.drawable.pick_unselected));

        checkBox.setBackground(bg);
    }

    //手机绑定界面
    public static void bindPhone(Button button) {
        // A white rectangle with a 2px theme-colored border and theme-colored text, which does not
        // change with press or enabled state.
        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setStroke(2, themeColor);
        gradientDrawable.setColor(Color.WHITE);
        button.setBackground(gradientDrawable);
        button.setTextColor(themeColor);
    }

    //分享
    public static void roundShareView(View view) {
        // A 25px share_stork_color stroke rings a share_color fill; the radius of 40 has no effect
        // on an OVAL.
        GradientDrawable normal = new GradientDrawable();

        normal.setShape(GradientDrawable.OVAL);
        normal.setCornerRadius(40);
        normal.setColor(view.getResources().getColor(R.color.share_color));
        normal.setStroke(25, view.getResources().getColor(R.color.share_stork_color));

        view.setBackground(normal);
    }

}
