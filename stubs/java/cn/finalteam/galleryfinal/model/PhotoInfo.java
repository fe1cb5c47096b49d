// Stand-in for GalleryFinal's PhotoInfo (GalleryFinal is not served by Maven Central): one
// picked photo, as an id and a readable file path.
package cn.finalteam.galleryfinal.model;

import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int photoId;
    private final String photoPath;

    public PhotoInfo(int photoId, String photoPath) {
        this.photoId = photoId;
        this.photoPath = photoPath;
    }

    public int getPhotoId() {
        return photoId;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
