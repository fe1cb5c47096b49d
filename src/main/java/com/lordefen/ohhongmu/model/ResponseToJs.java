package com.lordefen.ohhongmu.model;

import java.util.List;

import app.user.FileInfo;

/**
 * Upload progress as sent to a web page: code 0 failed, 3 started, 6 uploading, 1 done (with the
 * uploaded files in result); remainCallbackFunction carries the message to show.
 */
public class ResponseToJs {
    private String code;
    private String remainCallbackFunction;
    private List<FileInfo> result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemainCallbackFunction() {
        return remainCallbackFunction;
    }

    public void setRemainCallbackFunction(String remainCallbackFunction) {
        this.remainCallbackFunction = remainCallbackFunction;
    }

    public List<FileInfo> getResult() {
        return result;
    }

    public void setResult(List<FileInfo> result) {
        this.result = result;
    }
}
