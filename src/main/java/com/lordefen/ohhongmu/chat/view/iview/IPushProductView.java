/*
 * Single view callback receiving a result string, a goods list and extra untyped data.
 */
package com.lordefen.ohhongmu.chat.view.iview;

import app.util.HttpResult;

import java.util.List;

public interface IPushProductView {
    void getProducts(String result, List<HttpResult.Goods> goodsList, Object data);
}
