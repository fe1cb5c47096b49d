/*
 * Reports the outcome of adding a group: success or failure.
 */
package com.hyphenate.easeui.service;

public interface AddGroupCallBack {
    public void addSuccess();
    public void addFailed();

}
