/*
 * Loads one page of products for the product-push view from one of two endpoints chosen by type.
 * Success is code "1" and sends the goods list with the whole result; otherwise the list is null
 * and the third argument is a message.
 */
package com.lordefen.ohhongmu.chat.presenter;

import com.lordefen.ohhongmu.chat.view.iview.IPushProductView;
import com.lordefen.ohhongmu.utils.LogIM;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;
import app.util.HttpResult;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PushImpl implements PushPresenter {

    private IPushProductView iView;

    public PushImpl(IPushProductView iView) {
        this.iView = iView;
    }

    @Override
    public void getProducts(String page, String type) {

        String url = ApiConfig.storeGoodsListUrl;

        // Only the exact type "auctions" switches to the auction endpoint; any other value uses
        // the store goods list, and a null type throws here.
        if(type.equals("auctions")){
            url = ApiConfig.auctionProductUrl;
        }

        HashMap<String,Object> params = new HashMap<>();
        params.put("page",page);

        HttpRequestManager.getInstance().generatePostRequest(url, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogIM.INSTANCE.e("获取商品列表失败",e.toString());
                // A network failure sends code "error", no list and the exception text.
                iView.getProducts("error",null,e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                HttpResult result = ApiConfig.getHttpResult(response.body().string());

                if(result.getCode().equals("1")){
                    // On success the third argument is the whole result object, not a message, so
                    // the view must check the code before using it.
                    iView.getProducts(result.getCode(),result.getResult().getGoods_list(),result.getResult());
                } else {
                    iView.getProducts(result.getCode(), null,result.getResult().getMsg());
                }
            }
        });



    }
}
