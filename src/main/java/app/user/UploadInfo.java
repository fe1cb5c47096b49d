package app.user;

public class UploadInfo extends BaseModel {

    private String path;
    private String upload;
    /**
     * This int code is separate from the String code in BaseResponse and defaults to 0.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUpload() {
        return upload;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }
}
