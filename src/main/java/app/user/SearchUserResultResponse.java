/*
 * A reply envelope whose result is one UploadedFile; the code comes from BaseResponse as a String.
 */
package app.user;

/**
 * Reply of a storage upload: the stored file's server id and URL.
 */
public class SearchUserResultResponse extends BaseResponse {

    UploadedFile result;

    public UploadedFile getResult() {
        return result;
    }

    public void setResult(UploadedFile result) {
        this.result = result;
    }

    /**
     * It is static nested, so it is built without an outer reply. Both fields are package-private
     * and stay null when the reply lacks them.
     */
    public static class UploadedFile extends BaseModel {
        String serverId;
        String url;

        public String getServerId() {
            return serverId;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
