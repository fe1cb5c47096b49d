// Part of the GalleryFinal stand-in (GalleryFinal is not served by Maven Central): an invisible
// host Activity that opens the system gallery, turns the chosen content into file paths
// (MediaStore path when readable, else a copy in the cache dir) and reports to the callback.
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickActivity extends Activity {
    static final String EXTRA_TOKEN = "galleryfinal.token";
    static final String EXTRA_REQUEST_CODE = "galleryfinal.requestCode";
    static final String EXTRA_MAX = "galleryfinal.max";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return; // recreated while the gallery is open: its result still comes here
        }
        // The system content picker is opened here, unlike GalleryFinal, which shows its own photo
        // grid screen; a single pick is the default when no maximum is passed.
        Intent get = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (getIntent().getIntExtra(EXTRA_MAX, 1) > 1) {
            get.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            startActivityForResult(get, PICK);
        } catch (ActivityNotFoundException e) {
            try {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
            } catch (ActivityNotFoundException e2) {
                finishWith(null, "no gallery app");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            finishWith(null, "cancelled");
            return;
        }
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra(EXTRA_MAX, 1);
        List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
        for (Uri uri : uris) {
            if (photos.size() >= max) {
                break;
            }
            String path = toPath(uri, photos.size());
            if (path != null) {
                photos.add(new PhotoInfo(idOf(uri, photos.size()), path));
            }
        }
        finishWith(photos.isEmpty() ? null : photos, "no readable photo");
    }

    private void finishWith(List<PhotoInfo> photos, String error) {
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.take(getIntent().getIntExtra(EXTRA_TOKEN, 0));
        int requestCode = getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0);
        finish();
        if (callback == null) {
            return;
        }
        if (photos != null) {
            callback.onHandleSuccess(requestCode, photos);
        } else {
            callback.onHandleFailure(requestCode, error);
        }
    }

    private String toPath(Uri uri, int index) {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }
        String path = mediaStorePath(uri);
        if (path != null && new File(path).canRead()) {
            return path;
        }
        return copyToCache(uri, index);
    }

    private String mediaStorePath(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                return column >= 0 ? cursor.getString(column) : null;
            }
        } catch (RuntimeException e) {
            // providers that have no DATA column: the content is copied instead
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * A copy made here stays in the app's cache directory, whereas GalleryFinal hands back each
     * photo's own file path.
     */
    private String copyToCache(Uri uri, int index) {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
        File dir = new File(getCacheDir(), "galleryfinal");
        File file = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null || (!dir.isDirectory() && !dir.mkdirs())) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            closeQuietly(out);
            out = null;
            file.delete(); // no half-copied photo is left behind
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static int idOf(Uri uri, int index) {
        try {
            return (int) Long.parseLong(uri.getLastPathSegment());
        } catch (RuntimeException e) {
            return index;
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
