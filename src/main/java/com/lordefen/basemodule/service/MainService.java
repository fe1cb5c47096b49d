package com.lordefen.basemodule.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.fastjson.JSONObject;

/**
 * Opens a push's target over a new task that starts with the main screen.
 */
public interface MainService extends IProvider {
    void startNativeActivityWithNewStack(JSONObject target);

    void startWebActivityWithNewStack(JSONObject target);
}
