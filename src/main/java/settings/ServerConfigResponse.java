/*
 * Carries a set of server base addresses as ServerUrls, alongside the inherited string code. Each
 * ServerUrls starts with defaults built through ApiConfig.host, and any setter replaces one of
 * them.
 */
package settings;

import app.user.BaseModel;
import app.user.BaseResponse;
import app.util.ApiConfig;

/**
 * Carries ServerUrls under result. The String code comes from BaseResponse.
 */
public class ServerConfigResponse extends BaseResponse {

    private ServerUrls result;

    public ServerUrls getResult() {
        return result;
    }

    public void setResult(ServerUrls result) {
        this.result = result;
    }

    /**
     * Extends BaseModel, so besides the five addresses it carries account, token and the other
     * shared fields.
     */
    public static class ServerUrls extends BaseModel{
        /**
         * Each default is computed once per instance, at construction, from ApiConfig.host; a
         * setter called with null replaces the default with null rather than keeping it.
         */
        private String mainUrl = ApiConfig.host("https://host.example");
        private String coreUrl = ApiConfig.host("https://core.host.example");
        private String messageUrl = ApiConfig.host("https://message.host.example");
        private String serviceUrl = ApiConfig.host("https://service.host.example");
        private String storageUrl = ApiConfig.host("https://storage.host.example");

        /**
         * The accessors are named main, core, message, service and storage rather than after the
         * fields, so the property names seen through them drop the Url suffix.
         */
        public String getMain() {
            return mainUrl;
        }

        public void setMain(String mainUrl) {
            this.mainUrl = mainUrl;
        }

        public String getCore() {
            return coreUrl;
        }

        public void setCore(String coreUrl) {
            this.coreUrl = coreUrl;
        }

        public String getMessage() {
            return messageUrl;
        }

        public void setMessage(String messageUrl) {
            this.messageUrl = messageUrl;
        }

        public String getService() {
            return serviceUrl;
        }

        public void setService(String serviceUrl) {
            this.serviceUrl = serviceUrl;
        }

        public String getStorage() {
            return storageUrl;
        }

        public void setStorage(String storageUrl) {
            this.storageUrl = storageUrl;
        }
    }

}
