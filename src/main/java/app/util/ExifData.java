package app.util;

import android.media.ExifInterface;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The EXIF attributes of a source photo, kept so they can be written into the edited image when it
 * is saved.
 */
public final class ExifData {
    /**
     * Attributes carried over to the saved image. The orientation is not among them: the saved
     * bitmap is already turned upright, so it is written as normal.
     */
    private static final String[] TAGS = {
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_FLASH,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_WHITE_BALANCE,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_DATESTAMP,
            ExifInterface.TAG_GPS_TIMESTAMP,
            ExifInterface.TAG_GPS_PROCESSING_METHOD
    };

    private final Map<String, String> attributes = new HashMap<>();
    private final int orientation;

    /**
     * Reads the attributes of the JPEG at path.
     */
    public ExifData(String path) throws IOException {
        // Throws IOException when the file at path cannot be read.
        ExifInterface exif = new ExifInterface(path);
        for (String tag : TAGS) {
            String value = exif.getAttribute(tag);
            // Tags absent from the source are not stored, so saveToFile leaves those tags in the
            // target as they are.
            if (value != null) {
                attributes.put(tag, value);
            }
        }
        // A missing orientation tag reads as ORIENTATION_NORMAL.
        orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }

    /**
     * The EXIF orientation value of the source photo.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Writes the kept attributes into the JPEG at path, with a normal orientation.
     */
    public void saveToFile(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            exif.setAttribute(entry.getKey(), entry.getValue());
        }
        // Written after the copied attributes, so viewers do not turn the upright bitmap a second
        // time.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
        // The file at path is changed only by this call; the setAttribute calls before it write
        // nothing.
        exif.saveAttributes();
    }

    /**
     * Clockwise degrees the image must be turned for an EXIF orientation value: 6 gives 90, 3 gives
     * 180, 8 gives 270, anything else 0.
     */
    public static int orientationToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Mirrored orientations (2, 4, 5, 7) also give 0; only plain turns are mapped.
            default:
                return 0;
        }
    }
}
