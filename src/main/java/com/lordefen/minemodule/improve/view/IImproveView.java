package com.lordefen.minemodule.improve.view;

/**
 * What ImproveImpl reports: the uploaded avatar's server id and URL, and the profile save.
 */
public interface IImproveView {
    void getServerId(String code, String msg, String avatar);

    void getResult(String code, String msg);
}
