/*
 * View callbacks for label and remark results, each as a code and a message string.
 */
package com.lordefen.ohhongmu.chat.view.iview;

public interface IUserRemark {
    void labelResult(String resultCode, String msg);

    void remarkResult(String result, String msg);
}
