/*
 * Holds status values in public fields: code, message, server time and paging counts.
 */
package settings;

public class ServerStatus {

    public int code;
    public String message;
    public String serverTime;
    public int pageCount;
    public int pageSize;

}
