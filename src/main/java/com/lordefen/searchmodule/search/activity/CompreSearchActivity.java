/*
 * Shows a search page by hosting a web fragment built through ARouter path "/web/WebFragment",
 * with UrlConfig.searchUrl as its "url" argument. The toolbar search bar is hidden. The edit
 * field's search action instead sends the fragment a Message carrying the same URL, when the
 * fragment is a CaptureDialogView, and then toggles the soft keyboard. A child result of 1001 is
 * passed on to this activity's caller, and the activity finishes.
 */
package com.lordefen.searchmodule.search.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lordefen.basemodule.common.BaseActivity;

import com.lordefen.ohhongmu.R;

import app.capture.CaptureDialogView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import app.util.UrlConfig;

import com.alibaba.android.arouter.launcher.ARouter;

public class CompreSearchActivity extends BaseActivity{
    private Fragment fragment;

    private FragmentTransaction fragmentTransaction;

    private FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent and then tinted black by
        // SystemBarTintManager, so content does not show through.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            setStatusBarTranslucent(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.black);
        }


        setContentView(R.layout.search_comprehensive_layout);

        fragmentManager = getSupportFragmentManager();

        // The transaction begun here is committed by showFragment, which onCreate calls once at
        // the end.
        fragmentTransaction = fragmentManager.beginTransaction();

        // The fragment is created before the editor listener is attached, because the listener
        // reads this field.
        fragment = (Fragment) ARouter.getInstance().build("/web/WebFragment").navigation();

        findViewById(R.id.tb_toolbar_search).setVisibility(View.GONE);

        ((EditText) findViewById(R.id.edit_note)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // If the fragment is not a CaptureDialogView, only the keyboard is toggled.
                    // The action is still reported as handled.
                    if (fragment instanceof CaptureDialogView) {
                        Message msg = Message.obtain();
                        msg.what = 1004;
                        Bundle bundle = new Bundle();
                        // The search action always sends the fixed search URL, not the typed text.
                        bundle.putString("url",UrlConfig.searchUrl);
                        msg.setData(bundle);
                        ((CaptureDialogView)fragment).setData(msg);
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                    // Returning true consumes the search action. Other IME actions return false
                    // and keep their default handling.
                    return true;
                }
                return false;
            }
        });

        showFragment(UrlConfig.searchUrl);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        // OR sets only the translucent-status bit and AND with its complement clears only that
        // bit, leaving other window flags unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    protected void showFragment(String url){

        Bundle bundle = new Bundle();

        bundle.putString("url",url);

        // Arguments are set before the replace and commit, so the fragment can read "url" when it
        // is created.
        fragment.setArguments(bundle);

        fragmentTransaction.replace(R.id.search_fragment_container,fragment).commit();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1001 closes this screen. Any other result leaves it open.
        if (resultCode == 1001){
            setResult(1001);
            finish();
        }
    }
}
