package app.capture;

import android.os.Message;

/**
 * A screen part that takes orders from its host as Messages (what 1004: load the page in the
 * "url" of the Message's data).
 */
public interface CaptureDialogView {
    void setData(Message message);
}
