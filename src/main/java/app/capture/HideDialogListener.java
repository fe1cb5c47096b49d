package app.capture;

/**
 * Closes the dialog that holds a screen part.
 */
public interface HideDialogListener {
    void hide();
}
