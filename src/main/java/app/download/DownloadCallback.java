/*
 * Callback for downloads, where the same DownloadInfo type is both input and output.
 */
package app.download;

public interface DownloadCallback extends
		Callback<DownloadInfo, DownloadInfo> {

}
