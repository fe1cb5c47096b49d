package com.lordefen.basemodule.net.exception;

/**
 * A request the server answered with an error code; the message is the server's.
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
