package app.util;

import android.content.Context;

import java.io.File;

/**
 * The app's working folder, made under the app's files folder by initDirs.
 */
public class FileManager {
    private static final FileManager instance = new FileManager();
    private File filePath;

    public static FileManager getInstance() {
        return instance;
    }

    /**
     * root null means the app's own files folder; dir is made below it.
     */
    public void initDirs(String root, String dir, Context context) {
        File base = root == null ? context.getFilesDir() : new File(root);
        filePath = new File(base, dir);
        filePath.mkdirs();
    }

    public File getFilePath() {
        return filePath;
    }
}
