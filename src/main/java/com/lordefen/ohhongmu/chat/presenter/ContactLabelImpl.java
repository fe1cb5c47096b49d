/*
 * Sends label delete, edit and list requests for the contact view through one shared request
 * helper. The helper parses the reply into an HttpResult and hands a code, a result object and a
 * message to deliver. deliver chooses the IContactLabel callback from the kind number, so each
 * public method fixes which callback answers it. A lookup for one label fetches the full list and
 * filters it on the client after the reply arrives.
 */
package com.lordefen.ohhongmu.chat.presenter;

import android.os.Handler;
import android.os.Looper;

import com.lordefen.ohhongmu.chat.view.iview.IContactLabel;
import com.lordefen.ohhongmu.utils.LogIM;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;
import app.util.HttpResult;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Holds the IContactLabel view for label delete, update and lookup requests. Every outcome is
 * posted to the main looper.
 */
public class ContactLabelImpl implements ContactLabelPresenter {
    /**
     * Tag for the error log written on a network failure.
     */
    private static final String TAG = "ContactLabelImpl";
    private IContactLabel iContactLabel;

    public ContactLabelImpl(IContactLabel iContactLabel){
        this.iContactLabel = iContactLabel;
    }

    @Override
    public void deleteContactLabel(String labelId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", labelId);
        // kind 2 routes the answer to deleteLabelResult; no label filter applies.
        request(ApiConfig.labelDelUrl, params, 2, null);
    }

    @Override
    public void updateContactLabel(String labelId, String ids, String labelName) {
        // A null labelId makes a new label.
        HashMap<String, Object> params = new HashMap<>();
        params.put("id", labelId);
        params.put("name", labelName);
        params.put("members", ids);
        // The member ids travel as one string; kind 1 routes the answer to updateLabelResult.
        request(ApiConfig.labelEditUrl, params, 1, null);
    }

    /**
     * label "1" asks for the one label whose id is labelId (a GroupLabel); anything else for all the
     * user's labels (a ResultBean).
     */
    @Override
    public void getContactLabel(String label,String labelId) {
        // The list endpoint is posted with no parameters; a single label is picked out after the
        // reply by passing labelId as the filter.
        request(ApiConfig.labelListUrl, null, 0, "1".equals(label) ? labelId : null);
    }

    /**
     * kind 0 answers getContactLabelResult, 1 updateLabelResult, 2 deleteLabelResult. On failure
     * the view gets the message.
     */
    private void request(String url, HashMap<String, Object> params, final int kind, final String labelId) {
        HttpRequestManager.getInstance().generatePostRequest(url, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e(TAG, e.toString());
                // On a network error the exception text fills both result and message, so
                // whichever callback answers gets it.
                deliver(kind, "error", e.toString(), e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResult httpResult = ApiConfig.getHttpResult(response.body().string());
                // The message is read before the code is checked, so a failed reply must still
                // carry a result object.
                String msg = httpResult.getResult().getMsg();
                // On success result is the whole result object; otherwise it is the message
                // string, e.g. code "0" gives getContactLabelResult a String.
                Object result = httpResult.getCode().equals("1") ? httpResult.getResult() : msg;
                // With a filter id and success, result is replaced by the matching GroupLabel; if
                // several share the id the last one wins, and if none matches the whole result
                // object stays.
                if (labelId != null && httpResult.getCode().equals("1")) {
                    for (HttpResult.GroupLabel groupLabel : httpResult.getResult().getLabels()) {
                        if (labelId.equals(groupLabel.getId())) {
                            result = groupLabel;
                        }
                    }
                }
                deliver(kind, httpResult.getCode(), result, msg);
            }
        });
    }

    private void deliver(final int kind, final String code, final Object result, final String msg) {
        // A new Handler on the main looper is made for each reply so the view is always called on
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (kind == 0) {
                    iContactLabel.getContactLabelResult(code, result);
                } else if (kind == 1) {
                    // Update answers get only the code and message, never the result object.
                    iContactLabel.updateLabelResult(code, msg);
                } else {
                    // Every kind other than 0 and 1 lands here, so kind 2 calls deleteLabelResult.
                    iContactLabel.deleteLabelResult(code, msg);
                }
            }
        });
    }
}
