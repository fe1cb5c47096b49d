/*
 * Callbacks for five kinds of search result. Each passes a result code string and an untyped
 * result, which SearchLocalActivity casts to a list when the code is "1".
 */
package com.lordefen.searchmodule.search.activity;

public interface SearchResultListener {
    void userLocalResult(String resultCode, Object result);
    void groupLocalResult(String resultCode, Object result);
    void userInternetResult(String resultCode, Object result);
    void groupInternetResult(String resultCode, Object result);
    void messageResult(String resultCode, Object result);
}
