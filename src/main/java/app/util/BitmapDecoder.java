/*
 * Decodes a whole byte array into a Bitmap with the given options; BitmapFactory returns null when
 * the bytes are not a decodable image.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDecoder {
   public static Bitmap decodeBitmap(byte[] data, BitmapFactory.Options options) {
      return BitmapFactory.decodeByteArray(data, 0, data.length, options);
   }
}
