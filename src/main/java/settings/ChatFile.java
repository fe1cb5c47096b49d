package settings;

/**
 * A file (picture) sent in a chat: its path or url and the id of the message that carried it.
 */
public class ChatFile {
    private String path;
    private String messageId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
