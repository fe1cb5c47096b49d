package com.lordefen.basemodule.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Binds the WeChat account whose login code WXEntryActivity receives.
 */
public interface BindService extends IProvider {
    void bindPhone(String code);
}
