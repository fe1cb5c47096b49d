/*
 * Shows a fixed confirmation prompt as an activity. The caller starts it for a result and gets
 * RESULT_OK from the confirm button or RESULT_CANCELED from the cancel button; either button
 * finishes the screen. Leaving with back also returns RESULT_CANCELED, since no result has been
 * set.
 */
package com.lordefen.basemodule.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lordefen.ohhongmu.R;

/**
 * A confirmation prompt as a dialog-themed activity: finishes with RESULT_OK when confirmed,
 * RESULT_CANCELED otherwise.
 */
public class ConfirmDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after content
        // has been added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ease_alert_dialog);
        ((TextView) findViewById(R.id.title)).setText(R.string.prompt);
        ((TextView) findViewById(R.id.alert_message)).setText(R.string.confirm_operation);
        View cancel = findViewById(R.id.btn_cancel);
        // The cancel button is made visible here, so the prompt always offers both choices
        // whatever the layout sets by default.
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
