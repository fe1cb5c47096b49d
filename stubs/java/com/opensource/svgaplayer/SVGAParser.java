// Stand-in for SVGAPlayer (not served by Maven Central), an animation renderer: see SVGAImageView.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads an SVGA 1.x file (a zip holding movie.spec) for its frame rate and frame count; the
 * answer is posted to the main thread.
 */
public class SVGAParser {

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    private final Context context;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void decodeFromAssets(String name, final ParseCompletion callback) {
        SVGAVideoEntity entity = null;
        // Unlike SVGAPlayer, which decodes on a background thread, this stub opens and parses the
        // asset on the calling thread; only the callback is posted to the main thread.
        try (ZipInputStream zip = new ZipInputStream(context.getAssets().open(name))) {
            for (ZipEntry e = zip.getNextEntry(); e != null && entity == null; e = zip.getNextEntry()) {
                if (e.getName().equals("movie.spec")) {
                    JSONObject movie = JSON.parseObject(new String(read(zip), "UTF-8")).getJSONObject("movie");
                    entity = new SVGAVideoEntity(movie.getIntValue("fps"), movie.getIntValue("frames"));
                }
            }
        } catch (Exception e) {
            entity = null;
        }
        final SVGAVideoEntity result = entity;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == null) {
                callback.onError();
            } else {
                callback.onComplete(result);
            }
        });
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
