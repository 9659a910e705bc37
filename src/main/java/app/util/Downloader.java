/*
 * Downloads a URL into a file or a stream and returns the hex SHA-1 of the bytes received, as
 * computed by IoUtils.copyWithSha1. downloadToFile deletes and recreates the target file and its
 * folder, then passes an open stream to downloadToStream, which connects and copies while polling
 * the optional cancel token.
 */
package app.util;

import app.task.ImportCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class Downloader {
   public static String downloadToFile(String url, File file, ImportCallback cancelToken) throws IOException, InterruptedException {
      if (file.exists()) {
         FileUtils.forceDelete(file);
         file = new File(file.getAbsolutePath());
      }

      File dir = file.getParentFile();
      if (!dir.exists()) {
         dir.mkdirs();
      }

      if (!file.exists()) {
         boolean fileCreated = file.createNewFile();
         // A failed create is only logged; the FileOutputStream below still opens the path and
         // throws if it cannot.
         if (!fileCreated) {
            RuntimeException exception = new RuntimeException(String.format("Unable to create file %s", file.getAbsolutePath()));
            Logger.logThrowable("CREATE_FILE", exception);
         }
      }

      OutputStream os = new FileOutputStream(file);
      try {
         return downloadToStream(url, os, cancelToken);
      } finally {
         IoUtils.closeQuietly(os);
      }
   }

   public static String downloadToStream(String url, OutputStream outputStream, ImportCallback cancelToken) throws IOException, InterruptedException {
      // This is a process-wide static setting, so it applies to every HttpURLConnection in the
      // app, not only this one.
      HttpURLConnection.setFollowRedirects(true);
      URLConnection connection = (new URL(url)).openConnection();
      // 5 s to connect and 30 s without data on a read before the connection times out.
      connection.setConnectTimeout(5000);
      connection.setReadTimeout(30000);

      InputStream input;
      try {
         input = connection.getInputStream();
      } catch (IOException e) {
         // a failed connect after cancellation is reported as an interruption
         if (!Thread.interrupted() && (cancelToken == null || !cancelToken.isCancelled())) {
            throw e;
         }

         throw new InterruptedException();
      }

      // copyWithSha1 closes both input and outputStream, so the caller's stream is already closed
      // when this returns.
      return IoUtils.copyWithSha1(input, outputStream, cancelToken);
   }
}
