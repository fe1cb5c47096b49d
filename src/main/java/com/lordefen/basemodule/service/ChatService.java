/*
 * An ARouter provider type that declares no methods of its own.
 */
package com.lordefen.basemodule.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ChatService extends IProvider {
}
