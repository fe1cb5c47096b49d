/*
 * Callbacks a chat input menu fires as its bottom panel opens or closes.
 */
package com.lordefen.ohhongmu.ease.widget.chatmenu;

public interface ChatMenuStateChangeListener {

    void onMenuShow();

    void onMenuHide();

    void onMenuNormalShow();
}
