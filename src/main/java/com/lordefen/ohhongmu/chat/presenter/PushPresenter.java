package com.lordefen.ohhongmu.chat.presenter;

public interface PushPresenter {

    /**
     * page is sent as a string; type "auctions" selects the auction product list.
     */
    void getProducts(String page,String type);
}
