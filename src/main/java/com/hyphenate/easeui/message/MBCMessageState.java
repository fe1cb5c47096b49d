/*
 * Int status codes named success, failed and sending, with the values 1 to 3.
 */
package com.hyphenate.easeui.message;

public class MBCMessageState {

    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int SENDING = 3;

}
