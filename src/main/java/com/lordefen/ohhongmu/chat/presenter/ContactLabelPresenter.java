/*
 * Contract for deleting, creating or editing, and fetching contact labels.
 */
package com.lordefen.ohhongmu.chat.presenter;

public interface ContactLabelPresenter {

    void deleteContactLabel(String labelId);

    void updateContactLabel(String labelId, String ids, String labelName);

    void getContactLabel(String label,String labelId);
}
