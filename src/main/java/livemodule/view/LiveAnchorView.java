package livemodule.view;

import view.LiveView;

/**
 * The anchor's live room screen.
 */
public interface LiveAnchorView extends LiveView {

    /** The server warns that the live is about to end. */
    void alertLiveEnd();

    void reportLiveSuccess();

    void openLiveFailed();
}
