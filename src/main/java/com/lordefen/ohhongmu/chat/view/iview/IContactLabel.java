/*
 * View callbacks reporting label lookup, update and delete results as strings.
 */
package com.lordefen.ohhongmu.chat.view.iview;

public interface IContactLabel {

    void getContactLabelResult(String resultCode, Object object);

    void updateLabelResult(String result, String message);

    void deleteLabelResult(String result, String message);
}
