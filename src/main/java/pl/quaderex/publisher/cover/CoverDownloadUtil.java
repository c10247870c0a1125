package pl.quaderex.publisher.cover;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.ui.multicover.MulticoverCellView;

/**
 * Loads covers network first: the cover is downloaded into its cache file and then decoded from
 * there, so the cached copy is shown when the download fails.
 */
public class CoverDownloadUtil {

	private static final String TAG = "CoverDownloadUtil";
	private static final int CONECTION_TIME_OUT = 15000;
	private static final int READ_TIME_OUT = 20000;
	/** A cache file younger than this is not downloaded again */
	private static final long REFRESH_TIME = 3000;

	/**
	 * Refreshes the cover of the cell in pathToStorage from pathToNet (size is the width the link
	 * asks for) and decodes it through the cell's loading task. Returns null when nothing is
	 * cached.
	 */
	public static Bitmap loadBitmap(String pathToNet, String pathToStorage,
			MulticoverCellView cell, MulticoverCellView.LoadCover loadCover, int size) {
		File file = new File(pathToStorage);
		if (QuadeRexApp.isConnection()
				&& System.currentTimeMillis() - file.lastModified() > REFRESH_TIME) {
			try {
				downloadAndSave(pathToNet, file, true, size);
			} catch (IOException e) {
				Log.e(TAG, "cover download failed " + pathToNet + " " + e);
			}
		}
		return loadCover.loadImageFromCache(pathToStorage);
	}

	/**
	 * Downloads url (an image of the given width) into file through a temporary file, so a failed
	 * download leaves the old file. Without overwrite a non-empty file is kept.
	 */
	public static void downloadAndSave(String url, File file, boolean overwrite, int size)
			throws IOException {
		if (!overwrite && file.length() > 0) {
			return;
		}
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONECTION_TIME_OUT);
		connection.setReadTimeout(READ_TIME_OUT);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("response " + connection.getResponseCode() + " for " + url
						+ " (width " + size + ")");
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			connection.disconnect();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IOException("cannot save " + file);
		}
	}
}
