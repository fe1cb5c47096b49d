package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.ohhongmu.chat.view.iview.IContactLabel;

/**
 * Holds the IContactLabel view for label delete, update and lookup requests.
 */
public class ContactLabelImpl implements ContactLabelPresenter {
    private static final String TAG = "ContactLabelImpl";
    private IContactLabel iContactLabel;

    public ContactLabelImpl(IContactLabel iContactLabel){
        this.iContactLabel = iContactLabel;
    }

    @Override
    public void deleteContactLabel(String labelId) {

    }

    @Override
    public void updateContactLabel(String labelId, String labelName, String ids) {
    }

    @Override
    public void getContactLabel(String label,String wxId) {

    }
}
