/*
 * Brings an image into the app by writing it to one private file that holds the current picture,
 * then asks PreviewImageHelper to save a preview. importFromIntent chooses the source from an
 * incoming intent, trying the stream extra, then any Bitmap extra, then the intent's data URI, and
 * passes it to importFromUri or saveBitmap; importFile does the same copy from a local file. Every
 * writer opens the file in MODE_PRIVATE, so each import replaces the previous image rather than
 * appending to it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BaseBundle;
import android.widget.Toast;

import com.dratevan.base.controls.PreviewImageHelper;
import com.dratevan.comicsmaskfree.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class ImageImporter {
   /**
    * Copies the content at uri into the private file ".dratevan.current.bmp", replacing it, and
    * then saves a preview. Returns false for a null uri or any failure.
    */
   public static boolean importFromUri(Activity context, Uri uri) {
      if (uri == null) {
         return false;
      } else {
         try {
            InputStream input = context.getContentResolver().openInputStream(uri);
            // MODE_PRIVATE truncates any existing file.
            OutputStream output = context.openFileOutput(".dratevan.current.bmp", Context.MODE_PRIVATE);
            // copyStream closes both streams itself.
            IoUtils.copyStream(input, output);
            PreviewImageHelper.savePreview(context);
            return true;
         } catch (Throwable e) {
            Logger.logThrowable("DataHelper", e);
            Resources res = context.getResources();
            String error = res.getString(R.string.error_reading_data_from_intent);
            // Unlike importFile, a failure here is shown to the user as well as logged.
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            return false;
         }
      }
   }

   public static void importFromIntent(Activity activity) {
      Intent intent = activity.getIntent();
      BaseBundle bundle = intent.getExtras();
      if (bundle != null) {
         Object streamObj = bundle.get("android.intent.extra.STREAM");
         if (streamObj != null) {
            Uri uri = null;
            // The extra may be a Uri or its string form; any other type falls through to the
            // Bitmap scan below.
            if (Uri.class.isAssignableFrom(streamObj.getClass())) {
               uri = (Uri)streamObj;
            } else if (String.class.isAssignableFrom(streamObj.getClass())) {
               try {
                  uri = Uri.parse((String)streamObj);
               } catch (Throwable e) {
                  Logger.logThrowable("DataHelper", e);
               }
            }

            if (uri != null) {
               importFromUri(activity, uri);
               // Returns even if the import failed, so a bad stream URI is never followed by the
               // Bitmap or data fallbacks.
               return;
            }
         }

         // Bundle key order is not defined, so if several extras are Bitmaps, whichever comes
         // first in iteration is saved.
         for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value != null && value instanceof Bitmap) {
               Bitmap bitmap = (Bitmap)value;
               saveBitmap(activity, bitmap, null);
               BitmapUtil.recycleBitmap(activity, bitmap);
               return;
            }
         }
      }

      Uri uri = intent.getData();
      // Final fallback; a missing data URI makes importFromUri return false without a message.
      importFromUri(activity, uri);
   }

   public static boolean saveBitmap(Activity context, Bitmap current, ExifData oldExif) {
      FileOutputStream os = null;

      try {
         os = context.openFileOutput(".dratevan.current.bmp", Context.MODE_PRIVATE);
         // Written as JPEG at quality 100 even though the file name ends in .bmp.
         current.compress(Bitmap.CompressFormat.JPEG, 100, os);
      } catch (IOException e) {
         Logger.logTaggedError("DataHelper", e, "during save bitmap");
         return false;
      } finally {
         IoUtils.closeQuietly(os);
      }

      // The old EXIF is written onto the new file after its stream is closed; a failure there is
      // logged, but the save still returns true.
      if (oldExif != null) {
         try {
            File newPic = context.getFileStreamPath(".dratevan.current.bmp");
            oldExif.saveToFile(newPic.getAbsolutePath());
         } catch (IOException e) {
            Logger.logTaggedError("DataHelper", e, "during save exif");
         }
      }

      // Reached only when the image write succeeded.
      PreviewImageHelper.savePreview(context);
      return true;
   }

   public static boolean importFile(Activity context, File file) {
      try {
         InputStream input = new FileInputStream(file);
         OutputStream output = context.openFileOutput(".dratevan.current.bmp", Context.MODE_PRIVATE);
         IoUtils.copyStream(input, output);
         PreviewImageHelper.savePreview(context);
         return true;
      } catch (Throwable e) {
         Resources appRes = context.getResources();
         // Logs with the localized I/O error text as the message; no toast is shown.
         Logger.logTaggedError("DataHelper", e, appRes.getString(R.string.error_io));
         return false;
      }
   }
}
