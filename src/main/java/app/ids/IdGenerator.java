package app.ids;

import android.util.Base64;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class IdGenerator
{
    // Creates a random ID from a UUID and returns a Base64 encoded representation of it.

    private static final byte VERSION_FLAG =
        Byte.parseByte("01110000",2);
    private static final byte LOW_NIBBLE_MASK =
        Byte.parseByte("00001111",2);

    /**
     * buf must hold at least 16 bytes; any bytes after the first 16 stay zero.
     */
    private static byte[] writeUuid(UUID uuid, byte[] buf) {
        ByteBuffer buffer = ByteBuffer.wrap(buf);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return buffer.array();
    }

    private static String encodeBase64(byte[] buf) {
        // 17 bytes (136 bits) encode to 23 unpadded chars; keeping 22 keeps 132 bits and drops the
        // last 4.
        return new String(
            Base64.encode(buf, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
            Charset.defaultCharset()
        ).substring(0, 22);
    }

    @NonNull
    public String generateId() {
        // 1. Generate a version 4 (random) UUID
        // 2. Write UUID to byte array
        // 3. Set version flag in first byte
        // 4. Encode byte array to Base64 string
        byte[] bytUuid = writeUuid(UUID.randomUUID(), new byte[17]);

        // Keeps the first byte's high nibble in the output even though the next line overwrites
        // it.
        bytUuid[16] = bytUuid[0]; // keep the original first byte at the end
        // Keeps the low 4 random bits and forces the high nibble to 0111.
        bytUuid[0] = (byte)((bytUuid[0] & LOW_NIBBLE_MASK) | VERSION_FLAG);

        return encodeBase64(bytUuid);
    }
}
