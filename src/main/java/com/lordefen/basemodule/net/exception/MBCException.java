package com.lordefen.basemodule.net.exception;

/**
 * An error reply of the server, with its code and message, raised where a request layer turns the
 * reply into an error.
 */
public class MBCException extends RuntimeException {

    private final String code;

    public MBCException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
