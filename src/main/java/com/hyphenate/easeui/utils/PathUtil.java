package com.hyphenate.easeui.utils;

import com.lordefen.basemodule.common.MBCApplication;

import java.io.File;

/**
 * Where chat media is kept: image and voice folders under the app's files folder.
 */
public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    public File getImagePath() {
        return folder("image");
    }

    public File getVoicePath() {
        return folder("voice");
    }

    private File folder(String name) {
        File folder = new File(MBCApplication.getContext().getFilesDir(), name);
        folder.mkdirs();
        return folder;
    }
}
