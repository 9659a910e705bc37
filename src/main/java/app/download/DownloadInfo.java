/*
 * Describes one download: the URL, an optional expected hash, and where the result ends up.
 * Depending on inMemory, the result is either a file path or a byte array, filled in by
 * DownloadService.
 */
package app.download;

import java.util.Arrays;

@SuppressWarnings("serial")
public class DownloadInfo extends TaskItem {

	public final String url;
	/**
	 * If null before processing, DownloadService stores the value returned by the download here
	 * instead of checking against it.
	 */
	public String hash;
	public String file;
	/**
	 * Set before processing: true fills bytes, false fills file.
	 */
	public boolean inMemory;
	public byte[] bytes;
	public DownloadCallback callback;

	public DownloadInfo(final String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "DownloadInfo [url=" + url + ", hash=" + hash + ", file=" + file
				+ ", inMemory=" + inMemory + ", bytes="
				+ Arrays.toString(bytes) + ", _attemptsLimit="
				+ getAttemptsLimit() + ", callback=" + callback + ", object="
				+ object + "]";
	}

}
