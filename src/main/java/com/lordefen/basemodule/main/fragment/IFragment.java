package com.lordefen.basemodule.main.fragment;

import app.capture.HideDialogListener;

/**
 * A fragment that can be shown in a dialog and asks the dialog to close through the listener.
 */
public interface IFragment {
    void setHideDialogListener(HideDialogListener listener);
}
