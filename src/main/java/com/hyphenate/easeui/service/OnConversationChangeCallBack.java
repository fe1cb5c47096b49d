/*
 * Single no-argument callback signalling that a conversation has changed.
 */
package com.hyphenate.easeui.service;

public interface OnConversationChangeCallBack {
    public void onChange();
}
