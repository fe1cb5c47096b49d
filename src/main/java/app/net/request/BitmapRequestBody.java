/*
 * Wraps an Android Bitmap as an OkHttp request body. The MIME type follows the compression format,
 * with JPEG for any format other than WEBP or PNG.
 */
package app.net.request;

import android.graphics.Bitmap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public final class BitmapRequestBody extends RequestBody {
  private final Bitmap bitmap;
  
  private final Bitmap.CompressFormat compressFormat;
  
  public BitmapRequestBody(Bitmap bitmap, Bitmap.CompressFormat format) {
    this.bitmap = bitmap;
    this.compressFormat = format;
  }
  
  @Override
  public MediaType contentType() {
    String str;
    switch (this.compressFormat) {
      case WEBP:
        str = "image/webp";
        break;
      case PNG:
        str = "image/png";
        break;
      default:
        str = "image/jpeg";
        break;
    } 
    return MediaType.parse(str);
  }
  
  @Override
  public void writeTo(BufferedSink sink) {
    // Compresses again on each call, so a body written twice encodes the bitmap twice. No content
    // length is declared, so the body is streamed.
    this.bitmap.compress(this.compressFormat, 100, sink.outputStream());
  }
}
