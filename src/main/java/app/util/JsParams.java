package app.util;

/**
 * Parameters a web page hands over through the JS bridge; a live room's share card (title, image,
 * url, description) comes in this form too.
 */
public class JsParams {

    private String title;
    private String image;
    private String url;
    private String description;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public static class Parameter {
    }
}
