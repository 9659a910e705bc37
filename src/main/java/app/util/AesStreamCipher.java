/*
 * Encrypts and decrypts byte streams, files and arrays with AES in CTR mode without padding, using
 * one key fixed at construction and one Cipher object shared by all calls. Encryption picks a
 * fresh 16-byte IV, streams the data through IoUtils.copyTransformed, and returns that IV, which
 * the caller must keep and pass back to the decrypt methods. Each public method that uses the
 * cipher holds its monitor, because each one re-initialises the cipher with its own mode and IV
 * first. Setup failures surface as the unchecked CryptoRuntimeException.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesStreamCipher extends CryptoBase {
   /**
    * Shared by all operations and reset by initCipher on every call, so it is only used while its
    * monitor is held.
    */
   private final Cipher cipher;
   private final Key key;
   /**
    * Created on the first encryptStream call and reused afterwards; decryption never needs it.
    */
   private SecureRandom random;

   private void initCipher(boolean encrypt, byte[] iv) {
      try {
         // 1 and 2 are Cipher.ENCRYPT_MODE and Cipher.DECRYPT_MODE; a key length that AES rejects
         // fails here and is rethrown unchecked.
         this.cipher.init(encrypt ? 1 : 2, this.key, new IvParameterSpec(iv));
      } catch (Throwable e) {
         throw new CryptoRuntimeException(e);
      }
   }

   // IV: 16 bytes of the SHA-1 of a random int, starting at offset 1
   private byte[] newIv() {
      try {
         byte[] bytes = Integer.toString(this.random.nextInt()).getBytes();
         byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(bytes);
         byte[] iv = new byte[16];
         // SHA-1 output is 20 bytes, so copying 16 bytes from offset 1 stays in range (bytes 1 to
         // 16).
         System.arraycopy(sha1, 1, iv, 0, 16);
         return iv;
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      }
   }

   public File decryptToTempFile(Context context, File file, byte[] iv) throws IOException, IoUtils.TransformException, InterruptedException {
      // The result goes into the app's internal cache under the source name plus ".d", so
      // "page.bin" becomes "page.bin.d"; an existing file with that name is overwritten.
      File output = AppFiles.getInternalCacheFile(context, file.getName() + ".d");
      this.decryptFile(file, output, iv);
      return output;
   }

   public void decryptStream(InputStream input, OutputStream output, byte[] iv) throws IOException, IoUtils.TransformException, InterruptedException {
      // Held for the whole copy so that a concurrent call cannot re-initialise the cipher
      // mid-stream.
      synchronized(this.cipher) {
         this.initCipher(false, iv);
         // Chunks are the cipher block size (16 bytes for AES); each chunk is finished with its
         // own doFinal, and a short last chunk is trimmed to its read length by truncate.
         IoUtils.copyTransformed(input, output, this.cipher.getBlockSize(), new IoUtils.BlockTransform() {
            @Override
            public byte[] transform(byte[] bytes, int len) throws IoUtils.TransformException {
               try {
                  return AesStreamCipher.this.cipher.doFinal(IoUtils.truncate(bytes, len));
               } catch (Throwable e) {
                  throw new IoUtils.TransformException(e);
               }
            }
         });
      }
   }

   public byte[] encryptStream(InputStream input, OutputStream output) throws IOException, IoUtils.TransformException, InterruptedException {
      synchronized(this.cipher) {
         byte[] iv;
         if (this.random == null) {
            try {
               // Checked and assigned under the cipher lock, so two first calls cannot both create
               // a generator.
               this.random = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException e) {
               throw new CryptoRuntimeException(e);
            }
         }

         iv = this.newIv();
         this.initCipher(true, iv);
         IoUtils.copyTransformed(input, output, this.cipher.getBlockSize(), new IoUtils.BlockTransform() {
            @Override
            public byte[] transform(byte[] bytes, int len) throws IoUtils.TransformException {
               try {
                  return AesStreamCipher.this.cipher.doFinal(IoUtils.truncate(bytes, len));
               } catch (Throwable e) {
                  throw new IoUtils.TransformException(e);
               }
            }
         });
         // Returned after copyTransformed has closed both streams; without this IV the output
         // cannot be decrypted.
         return iv;
      }
   }

   public byte[] decryptBytes(byte[] bytes, byte[] iv) throws BadPaddingException, IllegalBlockSizeException {
      synchronized(this.cipher) {
         this.initCipher(false, iv);
         // Decrypts the whole array in one call; with no padding, the output is as long as the
         // input.
         return this.cipher.doFinal(bytes);
      }
   }

   public void decryptFile(File input, File output, byte[] iv) throws IOException, IoUtils.TransformException, InterruptedException {
      InputStream inputStream = null;
      OutputStream outputStream = null;

      try {
         String src = input.getPath();
         String dst = output.getPath();
         inputStream = new FileInputStream(input);
         outputStream = new FileOutputStream(output);
         // decryptStream already closes both streams; the finally block still closes the input
         // when opening the output file throws.
         this.decryptStream(inputStream, outputStream, iv);
      } finally {
         IoUtils.closeQuietly(inputStream);
         IoUtils.closeQuietly(outputStream);
      }

   }

   public AesStreamCipher(String password) {
      // The password is turned into key bytes by CryptoBase.deriveKey and then goes through the
      // byte[] constructor.
      this(CryptoBase.deriveKey(password));
   }

   public AesStreamCipher(byte[] key) {
      try {
         // Naming the "BC" provider means construction fails, wrapped in CryptoRuntimeException,
         // if that provider is not registered.
         this.cipher = Cipher.getInstance("AES/CTR/NoPadding", "BC");
         this.key = new SecretKeySpec(key, "AES");
      } catch (Throwable e) {
         throw new CryptoRuntimeException(e);
      }
   }
}
