package app.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the app's ciphers: key derivation, hex text and logging under the class name.
 */
public abstract class CryptoBase {

   /**
    * The 16-byte MD5 of the text's UTF-8 bytes: an AES-128 key, or an IV, that the same text always
    * gives again.
    */
   public static byte[] deriveKey(String password) {
      try {
         // The same text always gives the same 16 bytes; a null password throws
         // NullPointerException.
         return MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
      } catch (NoSuchAlgorithmException e) {
         // MD5 is a required algorithm on Java platforms, so this is not expected to be reached.
         throw new CryptoRuntimeException(e);
      }
   }

   /**
    * Lowercase hex, two digits a byte; null gives null.
    */
   public static String toHex(byte[] bytes) {
      if (bytes == null) {
         return null;
      }
      StringBuilder result = new StringBuilder(bytes.length * 2);
      for (byte b : bytes) {
         // High nibble first; the & 0xf drops the sign bits, so byte -1 gives "ff".
         result.append(Character.forDigit((b >> 4) & 0xf, 16));
         result.append(Character.forDigit(b & 0xf, 16));
      }
      return result.toString();
   }

   /**
    * Reads what toHex writes (either case).
    */
   public static byte[] fromHex(String hex) {
      // An odd length leaves out the last character, and null throws.
      byte[] result = new byte[hex.length() / 2];
      for (int i = 0; i < result.length; i++) {
         // Each pair is read base 16 and cast to a byte: "0aFF" gives {10, -1}.
         result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
      }
      return result;
   }

   protected void logException(Throwable e) {
      Logger.logThrowable(getClass().getSimpleName(), e);
   }

   protected void logMessage(String message) {
      Logger.logInfo(getClass().getSimpleName(), message);
   }
}
