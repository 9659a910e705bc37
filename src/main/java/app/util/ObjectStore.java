/*
 * Saves Serializable objects as files in the app's internal cache and records in private
 * SharedPreferences which file holds each key. save serializes to a temporary file, encrypting it
 * with AesStreamCipher when there is a secret. The file is named after the SHA-1 of its bytes,
 * moved there, recorded under the key, and the key's previous file is deleted. With a secret, the
 * bytes returned by encryption are stored as hex under the key plus .opt and given back to
 * decryption on load.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class ObjectStore {

    private final Context context;
    private final boolean encrypted;
    private final String secret;
    /**
     * Every ObjectStore uses this one preference file, so keys from different callers share a
     * single namespace.
     */
    private final String prefsName = "objects";

    public ObjectStore(Context context, String secret) {
        if (context == null) {
            throw new IllegalArgumentException("Activity cannot be null!");
        }

        this.context = context;
        this.secret = secret;
        // A null or empty secret turns encryption off for both save and load, so data saved with
        // one setting cannot be loaded with the other.
        this.encrypted = StringUtils.isNotEmpty(secret);
    }

    /**
     * A null hash removes the key instead of storing null.
     */
    private void putPref(String hash, String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor ed = prefs.edit();
        if (hash == null) {
            ed.remove(key);
        } else {
            ed.putString(key, hash);
        }
        ed.apply();
    }

    private String getPref(String key) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (prefs == null) {
            return null;
        }
        return prefs.getString(key, null);
    }

    public void save(String key, Serializable o) throws IOException {
        File tmpFile = AppFiles.getInternalCacheFile(context, "dratevan.tmp.ser");
        // The old file name is read before anything is written, so that file can be deleted once
        // the new one is recorded.
        String oldFilename = getPref(key);
        if (encrypted) {
            ByteArrayOutputStream bae = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bae);
            out.writeObject(o);
            out.flush();
            IoUtils.closeQuietly(out);
            AesStreamCipher cipher = new AesStreamCipher(secret);
            FileOutputStream fo = new FileOutputStream(tmpFile);
            byte[] md5 = null;
            try {
                md5 = cipher.encryptStream(new ByteArrayInputStream(bae.toByteArray()), fo);
            } catch (InterruptedException e) {
                Logger.logThrowable(ObjectStore.class.getSimpleName(), e);
            } catch (IoUtils.TransformException e) {
                throw new IOException(e.getMessage());
            } finally {
                IoUtils.closeQuietly(fo);
            }
            // For key a the value is kept under a.opt, and decryptStream needs it again on load.
            putPref(CryptoBase.toHex(md5), key + ".opt");
        } else {
            FileOutputStream fos = new FileOutputStream(tmpFile);
            ObjectOutputStream out = new ObjectOutputStream(fos);
            out.writeObject(o);
            out.flush();
            out.close();
        }

        FileInputStream fin = new FileInputStream(tmpFile);
        BufferedInputStream bis = new BufferedInputStream(fin);

        String fileName;
        try {
            // The file is named after the SHA-1 of its content, so identical data always maps to
            // the same file name.
            fileName = IoUtils.sha1Of(bis);
        } finally {
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(fin);
        }
        File nFile = AppFiles.getInternalCacheFile(context, fileName);
        try {
            FileUtils.moveFile(tmpFile, nFile);
        } catch (InterruptedException ignored) {
        }
        putPref(fileName, key);
        // The previous file is removed only after the preference points at the new one.
        if (StringUtils.isNotEmpty(oldFilename)) {
            FileUtils.deleteQuietly(AppFiles.getInternalCacheFile(context, oldFilename));
        }
    }

    public Object load(String key) throws IOException, ClassNotFoundException {
        String fileName = getPref(key);
        // A key that was never saved, or whose file is gone, loads as null instead of throwing.
        if (fileName == null) {
            return null;
        }
        File file = AppFiles.getInternalCacheFile(context, fileName);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fin = new FileInputStream(file);
        Object result = null;
        BufferedInputStream bis = new BufferedInputStream(fin);
        ObjectInputStream in = null;
        try {
            if (encrypted) {
                String md5 = getPref(key + ".opt");
                // Without the stored .opt value the data cannot be decrypted, so null is returned.
                if (StringUtils.isEmpty(md5)) {
                    return null;
                }
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                AesStreamCipher cipher = new AesStreamCipher(secret);
                try {
                    cipher.decryptStream(bis, bao, CryptoBase.fromHex(md5));
                } catch (Throwable e) {
                    // A decryption failure of any kind surfaces as an IOException.
                    throw new IOException(e.getMessage());
                }
                bao.flush();
                in = new ObjectInputStream(new ByteArrayInputStream(bao.toByteArray()));
                result = in.readObject();
            } else {
                in = new ObjectInputStream(bis);
                result = in.readObject();
            }
        } finally {
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(fin);
            IoUtils.closeQuietly(in);
        }
        return result;
    }
}
