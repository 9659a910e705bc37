package app.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

@SuppressLint("InlinedApi")
public final class GalleryHelper {
	private final static String TAG = "GalleryHelper";
	@SuppressWarnings("deprecation")
	private static Uri externalImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static void scanFile(Context context, String path) {
		String[]files = new String[] { path };
		MediaScannerConnection.scanFile(context, files, null, 
				new MediaScannerConnection.OnScanCompletedListener() {
			public void onScanCompleted(String path, Uri uri) {
				Log.i(TAG, "Scanned " + path + ":");
				Log.i(TAG, "-> uri=" + uri);
			}
		});
	}
	
	public static Uri saveBitmap(Context context, Bitmap bitmap, ExifData exif) throws IOException, InterruptedException {		
		FileOutputStream f = null;
		try {			
			f = context.openFileOutput(".studioapp.tmp.bmp", Context.MODE_PRIVATE);
			// The image is encoded as a JPEG at quality 100 into app-private storage under a fixed
			// name, so each save reuses that temp file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, f);
		} finally {
			IoUtils.closeQuietly(f);
		}
		// EXIF is written only after the stream is closed, because saveToFile works on the
		// finished file on disk.
		if (null != exif)
			exif.saveToFile(context.getFileStreamPath(".studioapp.tmp.bmp").getAbsolutePath());
		final ContentResolver resolver = context.getContentResolver();

		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "studioapp" + System.currentTimeMillis() + ".jpg");
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			// On Q and later the folder is given as a relative path, and the insert returns a
			// content Uri with no file access needed.
			values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/studioapp");
			values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "studioapp");
			values.put(MediaStore.Images.ImageColumns.BUCKET_ID, 519476239);
			values.put("isprivate", 0);
			long now = System.currentTimeMillis();
			// DATE_ADDED and DATE_MODIFIED are in seconds, DATE_TAKEN in milliseconds.
			values.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
			values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			uri = newImageUri();
		}

		// This copies the temp JPEG into whichever destination was chosen, either the new
		// MediaStore row or the public file.
		IoUtils.copyStream(context.openFileInput(".studioapp.tmp.bmp"), resolver.openOutputStream(uri));

		Objects.toString(uri);
		// The temp file is deleted only after the copy succeeds; if the copy throws, the file
		// remains.
		FileUtils.deleteQuietly(context.getFileStreamPath(".studioapp.tmp.bmp"));
		final String path = uri.getPath();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			// A file:// Uri handed to another app throws from API 24 on, so the file is registered
			// with MediaStore and its content Uri returned, as on Q and later.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.ImageColumns.DATA, path);
			values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		}
		scanFile(context, path);
		return uri;
	}

	@SuppressLint("SimpleDateFormat")
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static Uri newImageUri() {
		File d = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		d = new File(d, "studioapp");
		// The name is the current time in milliseconds, so two saves within the same millisecond
		// get the same name.
		String name = String.format("%d.jpg", System.currentTimeMillis());
		File f = new File(d, name);
		try {
			// A failure to create the folder is only logged, and the file Uri is returned
			// regardless.
			d.mkdirs();
			f.toString();
		} catch (Throwable e) {
			Logger.logThrowable(TAG, e);
		}
		f.toString();
		return Uri.fromFile(f);
	}

	public static String getPathFromUri(Context activity, Uri uri) {
		if (null == uri)
			return null;
		final String uriString = uri.toString();
		// Only these two prefixes are handled; any other Uri gives null.
		if (uriString.startsWith("content://media")) {
			String[]projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				// The context must be an Activity here. A failed cast, like any other error in
				// this block, is caught and gives null.
				cursor = ((Activity)activity).managedQuery(uri, projection, null, null, null);
				((Activity)activity).startManagingCursor(cursor);
				final int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// If the query matched nothing, getString throws, and the catch below turns that
				// into a null return.
				cursor.moveToFirst();
				return cursor.getString(columnIndex);
			} catch (Throwable t) {
				Logger.logThrowable(TAG, t);
			} finally {
				IoUtils.closeCursor(cursor);
			}
		} else if (uriString.startsWith("file:///")) {
			return new File(uri.getPath()).getAbsolutePath();
		}
		return null;
	}

	/**
	 * The Uri is returned unchanged. Any error while resolving the path is swallowed, and a scan
	 * happens only when a path was found.
	 */
	public static Uri rescanUri(Context context, Uri uri) {
		String path = null;
		try {
			if (uri != null) {
				path = GalleryHelper.getPathFromUri(context, uri);
			}
		} catch (Throwable e) {
		}
		if (path != null) {
			scanFile(context, path);
		}
		return uri;
	}


}
