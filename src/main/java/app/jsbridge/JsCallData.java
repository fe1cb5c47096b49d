/*
 * Mutable holder of five text fields (name, data, URL, parameters, result) and two integer codes
 * (request type and log type), each read and written through a plain getter and setter with no
 * checks or conversion.
 */
package app.jsbridge;

public class JsCallData  {

    /**
     * Fields are package-private, so code in app.jsbridge can read or write them directly without
     * the accessors.
     */
    String jsName;
    String jsData;
    String url;
    String params;
    String result;
    /**
     * Both int codes start at 0 until set, and the class gives no meaning to any particular value.
     */
    int requestType;
    int logType;

    public String getJsName() {
        return jsName;
    }

    public void setJsName(String jsName) {
        this.jsName = jsName;
    }

    public String getJsData() {
        return jsData;
    }

    public void setJsData(String jsData) {
        this.jsData = jsData;
    }

    public String getUrl() {
        return url;
    }

    public int getLogType() {
        return logType;
    }

    public void setLogType(int type) {
        this.logType = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
