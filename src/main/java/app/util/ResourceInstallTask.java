/*
 * Background start-up step that decrypts a packaged raw resource into a zip under the cache,
 * checks its SHA-1 against a string resource, loads a plugin and marks the application
 * initialised. The key and IV come from two Base64 string resources, each passed through
 * SignatureDecryptor before AES-CTR decryption with AesStreamCipher. doInBackground runs one
 * attempt at a time on a static lock and returns early once BaseApplication.initialized is set,
 * and the cache folders are cleared before and after each attempt. A false result shows an
 * integrity error on the top activity or, if none is found, ends the process.
 */
package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.util.Base64;

import com.dratevan.comicsmaskfree.R;

import app.core.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ResourceInstallTask extends AsyncTask<Void, Void, Boolean> {
   /**
    * Static, so every instance shares it; a second task waits here until the first finishes and
    * then sees the initialised flag.
    */
   public static Object LOCK = new Object();
   /**
    * Weak, so the task does not keep the context alive; a cleared reference makes later steps
    * throw, and those errors are caught.
    */
   private final WeakReference<Context> contextRef;

   static File getZipFile(Context context) {
      File dir = getExtractDir(context);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      // The zip is named after the expected hash, so the file is <hash>.zip inside the cache
      // folder "p".
      return new File(dir, expectedHash(context) + ".zip");
   }

   static File getExtractDir(Context context) {
      return new File(context.getCacheDir(), "p");
   }

   private void installResources(Context context, File zipFile) throws Throwable {
      SignatureDecryptor sigDecryptor = new SignatureDecryptor();
      byte[] encodedKey = Base64.decode(context.getString(R.string.pgk), 0);
      byte[] key = sigDecryptor.decrypt(context, encodedKey);
      byte[] encodedIv = Base64.decode(context.getString(R.string.pgs), 0);
      byte[] iv = sigDecryptor.decrypt(context, encodedIv);
      AesStreamCipher cipher = new AesStreamCipher(key);
      InputStream resStream = context.getResources().openRawResource(R.raw.res);
      // The whole encrypted resource is read into memory and decrypted in one doFinal, so memory
      // use is about twice the resource size.
      byte[] encrypted = IoUtils.readAllBytes(resStream);
      byte[] decrypted = cipher.decryptBytes(encrypted, iv);
      File zipDir = zipFile.getParentFile();
      if (zipDir != null && !zipDir.exists()) {
         zipDir.mkdirs();
      }

      // Any leftover zip at this path is removed before writing.
      if (zipFile.exists()) {
         String path = zipFile.getAbsolutePath();
         FileUtils.deleteQuietly(zipFile);
         zipFile = new File(path);
      }

      FileUtils.writeBytes(zipFile, new byte[][]{decrypted});
      Logger.logInfo("II2", "put");
      // resStream is passed only so it can be closed if the zip cannot be reopened.
      if (!verifyResources(context, zipFile, resStream)) {
         throw new RuntimeException("Damaged");
      }
   }

   // Compares the SHA-1 of the written file with the expected hash resource
   private boolean verifyResources(Context context, File zipFile, InputStream resStream) throws IOException {
      InputStream zipStream;
      try {
         zipStream = new FileInputStream(zipFile);
      } catch (Throwable e) {
         IoUtils.closeQuietly(resStream);
         // This compiles under the IOException clause because Java's precise rethrow narrows the
         // caught Throwable to what the try can throw, a FileNotFoundException.
         throw e;
      }

      String expectedHash;
      String actualHash;
      try {
         // sha1Of leaves the stream open, so the finally block closes it.
         actualHash = IoUtils.sha1Of(zipStream);
      } finally {
         IoUtils.closeQuietly(zipStream);
      }

      expectedHash = readExpectedHash(context);
      // The comparison is exact and case-sensitive, so the hex case of the resource string must
      // match toHex's output.
      if (expectedHash.equals(actualHash)) {
         Logger.logInfo("II2", "1");
         return true;
      } else {
         // On a mismatch the computed hash is logged.
         Logger.logInfo("II2", actualHash);
         return false;
      }
   }

   private static String readExpectedHash(Context context) {
      return context.getString(R.string.pgh);
   }

   private static Activity getTopActivity(Context context) {
      Application application = getApplication(context.getApplicationContext());
      if (application == null) {
         return null;
      } else {
         try {
            // getDeclaredField looks only at the application's own runtime class, not its
            // superclasses, so the field must be declared there.
            Field topActivityField = application.getClass().getDeclaredField("topActivity");
            topActivityField.setAccessible(true);
            if (topActivityField.isAccessible()) {
               Activity activity = (Activity)topActivityField.get(application);
               return activity;
            }
         } catch (Throwable e) {
            e.getMessage();
         }

         // Null covers a missing field, a value of the wrong type, or any other reflection
         // failure.
         return null;
      }
   }

   static String expectedHash(Context context) {
      return readExpectedHash(context);
   }

   private static Application getApplication(Context context) {
      if (context == null) {
         return null;
      } else if (context instanceof ContextWrapper) {
         if (context instanceof Application) {
            return (Application)context;
         } else {
            Context baseContext = ((ContextWrapper)context).getBaseContext();
            // Unwraps nested wrappers until an Application or a non-wrapper context is reached.
            return getApplication(baseContext);
         }
      } else {
         return null;
      }
   }

   private void clearCaches() {
      try {
         // With a null context, getExtractDir throws and the error is caught, so the named folders
         // below are still attempted.
         FileUtils.deleteQuietly(getExtractDir((Context)this.contextRef.get()));
      } catch (Throwable e) {
         e.getMessage();
      }

      clearDir("resources");
      clearDir("rescache");
   }

   private void clearDir(String name) {
      try {
         // getDir creates the folder if it is absent, so each clear may create the folder and then
         // delete it.
         File dir = ((Context)this.contextRef.get()).getDir(name, 0);
         FileUtils.deleteQuietly(dir);
      } catch (Throwable e) {
         e.getMessage();
      }

   }

   public ResourceInstallTask(Context context) {
      this.contextRef = new WeakReference<>(context);
   }

   @Override
   protected Boolean doInBackground(Void... params) {
      synchronized(LOCK) {
         Boolean result;
         if (BaseApplication.initialized) {
            result = Boolean.TRUE;
            return result;
         } else {
            // Files left by an earlier attempt are removed before installing.
            this.clearCaches();

            try {
               Context context = (Context)this.contextRef.get();
               File zipFile = getZipFile(context);
               zipFile.getPath();
               this.installResources(context, zipFile);
               PluginLoader.loadPlugin(context);
               // The caches are cleared right after loading, so the zip does not stay on disk; a
               // non-null pluginClass is the only success test.
               this.clearCaches();
               if (PluginLoader.pluginClass == null) {
                  Logger.logInfo("II2", "-1");
                  result = Boolean.FALSE;
                  return result;
               }

               BaseApplication.initialized = true;
               Logger.logInfo("II2", "5");
               result = Boolean.TRUE;
            } catch (Throwable e) {
               Logger.logTagError("II2", e.getMessage());
               result = Boolean.FALSE;
               return result;
            } finally {
               // Runs on every exit path, including the early returns above, so a failed attempt
               // leaves no cache files.
               if (!BaseApplication.initialized) {
                  this.clearCaches();
               }

            }

            return result;
         }
      }
   }

   @Override
   protected void onPostExecute(Boolean result) {
      super.onPostExecute(result);
      // doInBackground always returns TRUE or FALSE, never null, so unboxing here cannot throw.
      if (!result) {
         Logger.logInfo("II2", "-2");
         Activity activity = getTopActivity((Context)this.contextRef.get());
         if (activity != null) {
            IntegrityDialogs.showIntegrityError(activity);
         } else {
            // With no activity to show the dialog on, the process is ended with status 1.
            System.exit(1);
         }
      }

   }
}
