/*
 * Describes one stored file by server id, url, file path and type, all strings that stay null
 * until set, on top of the inherited BaseModel fields.
 */
package app.user;

public class FileInfo extends BaseModel {

    private String serverId;
    private String url;
    private String filepath;
    /**
     * type is a String here, not an int as in several other models.
     */
    private String type;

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

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
