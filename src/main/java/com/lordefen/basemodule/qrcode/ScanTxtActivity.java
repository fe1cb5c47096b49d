package com.lordefen.basemodule.qrcode;

import android.os.Bundle;
import android.widget.TextView;

import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.R;

/**
 * Shows the text of a scanned code that is neither a user, a group nor a link (extra "txt").
 */
public class ScanTxtActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_scan_txt);
        ((TextView) findViewById(R.id.scan_txt)).setText(getIntent().getStringExtra("txt"));
    }
}
