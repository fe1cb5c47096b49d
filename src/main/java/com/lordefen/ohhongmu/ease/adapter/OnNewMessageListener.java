/*
 * Callback fired by the adapter after it appends an incoming message.
 */
package com.lordefen.ohhongmu.ease.adapter;

public interface OnNewMessageListener {
    void onNewMessage();
}
