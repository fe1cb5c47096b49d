/*
 * Turns a picture the user chooses into the text of the QR code it holds. Each button starts an
 * activity for a result: the camera writes a JPEG into the cache file held in photo, and the
 * gallery returns a content Uri. onActivityResult decodes the matching source into a bitmap and
 * passes it to decode. It then either finishes with the text or stays open with a toast, so the
 * user can try again. photo is set by the camera click and read by the result; the camera branch
 * is skipped while it is null.
 */
package com.lordefen.basemodule.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.lordefen.basemodule.common.BaseActivity;
import com.lordefen.ohhongmu.R;

import java.io.File;
import java.io.InputStream;

/**
 * Reads a QR code from a photo taken with the camera or picked from the gallery; finishes with
 * RESULT_OK and the code's text as "result".
 */
public class CaptureActivity extends BaseActivity {
    /**
     * Request codes tell onActivityResult which source the picture came from.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private File photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrcode_capture);
        findViewById(R.id.capture_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The external cache is preferred, with the app cache used when it is unavailable;
                // the name is fixed, so each shot overwrites the last.
                photo = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(), "qrcode.jpg");
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo)), REQUEST_CAMERA);
            }
        });
        findViewById(R.id.capture_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns without a toast, and the screen stays open.
        if (resultCode != RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && photo != null) {
            bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath());
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            // Any failure opening or decoding the stream leaves bitmap null, which ends in the
            // not-found toast below.
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                bitmap = null;
            }
        }
        // A picture that could not be read and one without a code are reported the same way.
        String text = bitmap == null ? null : decode(bitmap);
        if (text == null) {
            Toast.makeText(this, R.string.qrcode_not_found, Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("result", text));
        finish();
    }

    /**
     * The text of the QR code in the picture, or null when there is none.
     */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel: a 1000 by 1000 photo gives a million ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            // Any failure here becomes null, including finding no code.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
