/*
 * Keeps one token string encrypted in a private SharedPreferences file. save encrypts the value
 * with TokenCipher and stores both parts of the result as a JSON array under the key "odt". load
 * parses that array, Base64-decodes index 0 as the IV and decrypts index 1. Neither method throws:
 * each reports failures through ErrorReporter.
 */
package app.secure;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;

import crypto.TokenCipher;
import diagnostics.ExceptionFormatter;
import reporting.ErrorMessage;
import reporting.ErrorReporter;
import reporting.ErrorType;

public final class EncryptedPrefs {

	/**
	 * A private-mode preferences file that load and save both read and write under one key.
	 */
	public final SharedPreferences prefs;

	public final TokenCipher cipher;


	public EncryptedPrefs(final Context context) {
		super();

		prefs = context.getSharedPreferences("odt_storage",
				Context.MODE_PRIVATE);

		cipher = new TokenCipher();
	}


	public final String load() {
		// A missing or empty entry returns "", the same result a failed decrypt gives, so callers
		// cannot tell the two cases apart.
		final String odtPacketString = prefs.getString("odt", null);
		if (!TextUtils.isEmpty(odtPacketString)) {
			try {
				// Stored as a JSON array: Base64-encoded IV, then the encrypted value
				final JSONArray packet = new JSONArray(odtPacketString);
				final String iv = packet.getString(0);
				final String secureToken = packet.getString(1);
				final byte[] keyedIv = Base64.decode(iv, Base64.DEFAULT);
				return cipher.decrypt(secureToken, keyedIv);
			} catch (final IOException | JSONException
					| InvalidAlgorithmParameterException
					| NoSuchAlgorithmException | NoSuchPaddingException
					| InvalidKeyException e) {
				ErrorReporter.report(ErrorType.ENCRYPTION_EXCEPTION,
						ExceptionFormatter.format(e,
								ErrorMessage.FAILED_EXTRACT_ENCRYPTED_DATA));
				// A parse or decrypt failure also yields "", never null.
				return "";
			} catch (final Exception e) {
				ErrorReporter.report(ErrorType.ENCRYPTION_EXCEPTION,
						ExceptionFormatter.format(e,
								ErrorMessage.FAILED_EXTRACT_ENCRYPTED_DATA));
				return "";
			}
		} else {
			return "";
		}
	}


	public final void save(final String tokenValue) {
		try {
			// The pair's first element is stored at index 0, which load decodes as the Base64 IV,
			// so this order must match load.
			final Pair<String, String> encryptedTokenPair = cipher
					.encrypt(tokenValue);
			final JSONArray packet = new JSONArray();
			packet.put(encryptedTokenPair.first).put(
					encryptedTokenPair.second);
			final String odtPacketString = packet.toString();
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so a load that follows sees the new value.
			prefs.edit().putString("odt", odtPacketString).apply();
		} catch (final IOException
				| InvalidAlgorithmParameterException
				| NoSuchAlgorithmException | NoSuchPaddingException
				| InvalidKeyException e) {
			// An encryption failure happens before the edit, so the previously stored packet is
			// kept.
			ErrorReporter.report(ErrorType.ENCRYPTION_EXCEPTION,
					ExceptionFormatter.format(e,
							ErrorMessage
							.FAILED_STORE_ENCRYPTED_DATA));
		} catch (final Exception e) {
			ErrorReporter.report(ErrorType.ENCRYPTION_EXCEPTION,
					ExceptionFormatter.format(e,
							ErrorMessage
							.FAILED_STORE_ENCRYPTED_DATA));
		}
	}

}
