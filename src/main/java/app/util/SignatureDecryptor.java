/*
 * Decrypts data with the RSA public key of an X.509 certificate, using the Bouncy Castle provider
 * and PKCS#1 padding. The certificate comes from a bundled raw resource if that resource has more
 * than 10 bytes available. Otherwise it comes from the app's signing certificates, taking the one
 * whose SHA-1 fingerprint matches a fixed value. A new cipher is built on every call inside a lock
 * on the class. A missing certificate or a failed cipher setup ends in a RuntimeException.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.dratevan.comicsmaskfree.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

@SuppressWarnings("WeakerAccess")
public final class SignatureDecryptor extends CryptoBase {
    private String sha1Fingerprint(X509Certificate cert)
        throws NoSuchAlgorithmException, CertificateEncodingException {
        // Hashes the DER encoding of the certificate; CryptoBase.toHex turns the result into a
        // string that can be compared with the stored fingerprint.
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(cert.getEncoded());
        return toHex(digest.digest());
    }

    private Cipher createCipher(Context context) {
        X509Certificate cert = loadCertificate(context);
        if (cert == null) {
            throw new RuntimeException("Corrupted app");
        }
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");
            // Initializing in decrypt mode with a certificate uses its public key.
            rsa.init(Cipher.DECRYPT_MODE, cert);
            return rsa;
        } catch (Throwable e) {
            logException(e);
            throw new RuntimeException("Corrupted app init");
        }
    }

    private X509Certificate loadCertificate(Context context) {
        try {
            InputStream input = context.getResources().openRawResource(R.raw.idx);
            // A raw resource with 10 or fewer bytes available is treated as absent, and the
            // signing certificates are tried instead.
            if (input.available() > 10) {
                return (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(input);
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            for (Signature sign : signs) {
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(new ByteArrayInputStream(sign.toByteArray()));
                // Only a signing certificate with exactly this fingerprint is accepted; if none
                // matches, the loop ends and null is returned.
                if ("9649687b4fca5119fac48463739baa21e8d547ba".equals(sha1Fingerprint(cert))) {
                    return cert;
                }
            }
        } catch (Throwable e) {
            logException(e);
        }
        logMessage("c is not found");
        return null;
    }

    public byte[] decrypt(Context context, byte[] buffer) throws BadPaddingException, IllegalBlockSizeException {
        // Locking on the class means only one decryption runs at a time across all instances.
        synchronized (SignatureDecryptor.class) {
            Cipher cipher = createCipher(context);
            return cipher.doFinal(buffer);
        }
    }

    public void decryptStream(Context context, InputStream input, OutputStream output)
        throws IOException, IoUtils.TransformException, InterruptedException {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }
        synchronized (SignatureDecryptor.class) {
            final Cipher cipher = createCipher(context);
            // Input is handed to transform in chunks sized by the cipher's reported block size,
            // and each chunk is decrypted on its own with doFinal.
            IoUtils.copyTransformed(input, output, cipher.getBlockSize(), new IoUtils.BlockTransform() {
                @Override
                public byte[] transform(byte[] source,
                                        int sourceSize) throws IoUtils.TransformException {
                    try {
                        // Only the filled part of the buffer is decrypted, and any failure is
                        // wrapped in a TransformException.
                        return cipher.doFinal(IoUtils.truncate(source, sourceSize));
                    } catch (Throwable t) {
                        throw new IoUtils.TransformException(t);
                    }
                }
            });
        }
    }
}
