/*
 * Stream helpers shared by the cipher, downloader and importers. copyTransformed and copyStream
 * wrap the caller's streams in 4 KB buffers, run a read loop, and close everything in a finally
 * block, so callers hand over both streams. copyTransformed passes each chunk through a
 * BlockTransform, which is how AES blocks and SHA-1 hashing plug in. readAllBytes and sha1Of read
 * to the end but leave the input open, while closeQuietly and closeCursor swallow every close
 * error.
 */
package app.util;

import android.database.Cursor;

import app.task.ImportCallback;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class IoUtils {
   /**
    * Copies the input to the output and returns the lowercase or uppercase hex SHA-1 text that
    * CryptoBase.toHex produces. Cancellation is checked once per chunk and ends the copy
    * with InterruptedException.
    */
   public static String copyWithSha1(InputStream input, OutputStream output, final ImportCallback cancelToken) throws IOException, InterruptedException {
      final MessageDigest digest = newSha1Digest();

      try {
         // The chunk size is the digest length, 20 bytes for SHA-1, so cancellation is polled
         // every 20 bytes; a 1 MB download makes about 52,429 checks.
         copyTransformed(input, output, digest.getDigestLength(), new BlockTransform() {
            @Override
            public byte[] transform(byte[] bytes, int len) throws TransformException, InterruptedException {
               if (cancelToken != null && cancelToken.isCancelled()) {
                  throw new InterruptedException();
               } else {
                  digest.update(bytes, 0, len);
                  // The bytes pass through unchanged; the transform only feeds them to the digest.
                  return IoUtils.truncate(bytes, len);
               }
            }
         });
      } catch (TransformException e) {
         Logger.logThrowable("IOUtils", e);
         throw new RuntimeException(e);
      }

      // Computed once, after the whole copy has finished.
      byte[] hash = digest.digest();
      return CryptoBase.toHex(hash);
   }

   private static MessageDigest newSha1Digest() {
      try {
         return MessageDigest.getInstance("SHA-1");
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
   }

   // Closes both the buffers and the given streams, then pauses briefly
   public static int copyTransformed(final InputStream inputStream, final OutputStream outputStream, int blockSize, BlockTransform blockTransform) throws IOException, TransformException, InterruptedException {
      BufferedInputStream input = null;
      BufferedOutputStream output = null;

      int count;
      try {
         // The 4096-byte buffer means the underlying stream is read in large chunks even when
         // blockSize is small, such as 16 or 20.
         input = new BufferedInputStream(inputStream, 4096);
         output = new BufferedOutputStream(outputStream, 4096);
         count = transformLoop(input, output, blockSize, blockTransform);
      } finally {
         // The buffered output is closed first so its pending bytes are flushed before the
         // underlying stream is closed.
         closeQuietly(output);
         closeQuietly(input);
         closeQuietly(inputStream);
         closeQuietly(outputStream);
         // Because the sleep is in finally, an interrupt arriving here throws InterruptedException
         // and replaces any exception or return value from the try block.
         Thread.sleep(50L);
      }

      return count;
   }

   public static void closeCursor(Cursor cursor) {
      if (cursor != null) {
         try {
            cursor.close();
         } catch (Throwable e) {
         }
      }

   }

   private static int transformLoop(InputStream input, OutputStream output, int blockSize, BlockTransform blockTransform) throws IOException, TransformException, InterruptedException {
      int sum = 0;
      // read may fill less than blockSize, so transform gets the real length, and the array it
      // returns is written, not buf.
      byte[] buf = new byte[blockSize];

      int read;
      while(-1 != (read = input.read(buf))) {
         output.write(blockTransform.transform(buf, read));
         // Counts input bytes, not transformed output bytes.
         sum += read;
      }

      return sum;
   }

   public static int copyStream(InputStream inputStream, OutputStream outputStream) throws IOException, InterruptedException {
      BufferedInputStream input = null;
      BufferedOutputStream output = null;

      int count;
      try {
         input = new BufferedInputStream(inputStream, 4096);
         output = new BufferedOutputStream(outputStream, 4096);
         count = copyLoop(input, output);
      } finally {
         closeQuietly(output);
         closeQuietly(input);
         closeQuietly(inputStream);
         closeQuietly(outputStream);
         Thread.sleep(50L);
      }

      return count;
   }

   public static byte[] readAllBytes(InputStream input) throws IOException {
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      // Unbuffered reads of up to 4096 bytes; the input is not closed here.
      copyLoop(input, output);
      output.flush();
      return output.toByteArray();
   }

   public static byte[] truncate(byte[] input, int pos) {
      // Returns the same array when it is exactly full, so callers must use the result before buf
      // is refilled; 16 of 16 bytes returns buf itself, while 5 of 16 returns a new 5-byte copy.
      if (input.length == pos) {
         return input;
      } else {
         byte[] result = new byte[pos];
         System.arraycopy(input, 0, result, 0, pos);
         return result;
      }
   }

   private static int copyLoop(InputStream input, OutputStream output) throws IOException {
      int len = 0;
      byte[] buf = new byte[4096];

      int read;
      while(-1 != (read = input.read(buf))) {
         output.write(buf, 0, read);
         len += read;
      }

      return len;
   }

   public static String sha1Of(InputStream input) throws IOException {
      int read;
      MessageDigest digest = newSha1Digest();
      byte[] buf = new byte[4096];

      while(-1 != (read = input.read(buf))) {
         // The stream is read to its end but not closed; callers close it.
         digest.update(buf, 0, read);
      }

      byte[] hash = digest.digest();
      return CryptoBase.toHex(hash);
   }

   // Always returns null so callers can clear their reference
   public static <T extends Closeable> T closeQuietly(T closeable) {
      if (closeable != null) {
         try {
            // Any Throwable from close is swallowed, including runtime errors.
            closeable.close();
         } catch (Throwable e) {
         }
      }

      return null;
   }

   public interface BlockTransform {
      /**
       * Receives the shared buffer and how many of its leading bytes are valid; the returned array
       * is written whole.
       */
      byte[] transform(byte[] bytes, int len) throws TransformException, InterruptedException;
   }

   /**
    * Checked wrapper for failures inside a BlockTransform, kept apart from the streams' own I/O
    * errors.
    */
   public static class TransformException extends Exception {
      public TransformException(Throwable cause) {
         super(cause);
      }
   }
}
