/*
 * Hands a result string and an object to its listener.
 */
package com.lordefen.loginmodule.view;

public interface AdResultListener {
    void adResult(String result, Object object);
}
