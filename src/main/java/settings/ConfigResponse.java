package settings;

/**
 * Wraps an UpdateConfig. code here is an int, unlike the String code in BaseResponse.
 */
public class ConfigResponse {

    private int code;
    private UpdateConfig result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public UpdateConfig getResult() {
        return result;
    }

    public void setResult(UpdateConfig result) {
        this.result = result;
    }

}
