/*
 * Builds the SpiceConfig from a packaged raw resource. The resource is decrypted by
 * SignatureDecryptor with the activity, zlib-inflated and parsed by SpiceConfig.fromBytes, then
 * checked against the app's package name. Any failure, including a null activity, yields null
 * instead of an exception, with the throwable logged.
 */
package app.spice;

import android.app.Activity;

import com.dratevan.comicsmaskfree.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import app.config.ConfigException;
import app.config.SpiceConfig;
import app.util.IoUtils;
import app.util.Logger;
import app.util.SignatureDecryptor;

class SpiceConfigDeserializer {

    public static SpiceConfig loadConfig(Activity activity) {
        if (activity == null) {
            return null;
        }
        SignatureDecryptor decryptor = new SignatureDecryptor();
        InputStream inputStream = null;
        try {
            inputStream = activity.getResources().openRawResource(R.raw.font);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            decryptor.decryptStream(activity, inputStream, byteArrayOutputStream);
            // The resource is closed as soon as decryption finishes; the finally block covers
            // failures before this point.
            inputStream = IoUtils.closeQuietly(inputStream);
            byte[] decrypted = byteArrayOutputStream.toByteArray();
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decrypted);
            InflaterInputStream inflaterInputStream = new InflaterInputStream(byteArrayInputStream);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            IoUtils.copyStream(inflaterInputStream, outputStream);
            byte[] inflated = outputStream.toByteArray();
            final SpiceConfig config = SpiceConfig.fromBytes(inflated);
            // Accepts an exact match or the package name with trailing digits removed, e.g.
            // "a.b.app2" also matches a config naming "a.b.app".
            if (!activity.getPackageName().equals(config.packageName) &&
                    !activity.getPackageName().replaceFirst("\\d+$", "").equals(config.packageName)) {
                throw new ConfigException(String.format("Wrong package %s", config.packageName));
            }
            return config;
        } catch (Throwable e) {
            Logger.logThrowable("SpiceConfigDeserializer", e);
            return null;
        } finally {
            inputStream = IoUtils.closeQuietly(inputStream);
        }
    }
}
