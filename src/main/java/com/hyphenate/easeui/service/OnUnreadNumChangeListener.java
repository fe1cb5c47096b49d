/*
 * Callback asking listeners to refresh the unread-count badge.
 */
package com.hyphenate.easeui.service;

/**
 * 小红点刷新回调
 */

public interface OnUnreadNumChangeListener {
    void updateUnReadNum();
}
