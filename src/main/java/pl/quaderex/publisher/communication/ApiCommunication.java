package pl.quaderex.publisher.communication;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import pl.quaderex.publisher.Constant;
import pl.quaderex.publisher.authorization.AuthorizationItem;
import pl.quaderex.publisher.main.QuadeRexApp;
import pl.quaderex.publisher.objects.IGetObject;
import pl.quaderex.publisher.util.StorageManger;

/**
 * Requests to the content server. Every method blocks, so callers run it off the main thread, and
 * returns the response body, or null when the request fails (no connection, an error status).
 */
public class ApiCommunication {

	private static final String TAG = "ApiCommunication";
	private static final String CHARSET = "UTF-8";
	private static final int CONECTION_TIME_OUT = 15000;
	private static final int READ_TIME_OUT = 20000;

	/**
	 * A link that is not a valid URI (e.g. a raw character of a note's text) throws
	 * IllegalArgumentException, which the callers sending user text catch. Other non-ASCII
	 * characters are sent percent-encoded as UTF-8.
	 */
	public String sendGet(String url) {
		return send(url, null, null);
	}

	/**
	 * GET of the object's api link under the main short link; null for no object (the subscription
	 * dialogs ask with the library's title, which the publisher root has not).
	 */
	public String sendGet(IGetObject object) {
		return object == null ? null : sendGet(QuadeRexApp.getApkVersion().getMainLinkShort() + object.getApiLink());
	}

	/**
	 * GET of the login or register link, which carries the crypt value.
	 */
	public String sendAuthorization(AuthorizationItem item) {
		return sendGet(item.getLink());
	}

	/**
	 * POST of the values as an application/x-www-form-urlencoded form.
	 */
	public String sendMultiValues(List<NameValuePair> values, String url) {
		return send(url, "application/x-www-form-urlencoded; charset=" + CHARSET,
				URLEncodedUtils.format(values, CHARSET));
	}

	/**
	 * POST of a JSON array of statistics to stat/push under the main short link.
	 */
	public String sendMultiStat(String json) {
		return send(QuadeRexApp.getApkVersion().getMainLinkShort() + Constant.SEND_STATS,
				"application/json; charset=" + CHARSET, json);
	}

	public String sendStat(String url) {
		return sendGet(url);
	}

	/**
	 * GET of the link followed by the URL encoded values (a=b&c=d).
	 */
	public String sendGetByHttps(String url, List<NameValuePair> values) {
		return sendGet(url + URLEncodedUtils.format(values, CHARSET));
	}

	/**
	 * GET when body is null, otherwise POST of the body with the given content type.
	 */
	private String send(String url, String contentType, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(URI.create(url).toASCIIString())
					.openConnection();
			connection.setConnectTimeout(CONECTION_TIME_OUT);
			connection.setReadTimeout(READ_TIME_OUT);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body.getBytes(CHARSET));
				} finally {
					out.close();
				}
			}
			int code = connection.getResponseCode();
			if (code < 200 || code >= 300) {
				Log.e(TAG, "response " + code + " for " + url);
				return null;
			}
			return StorageManger.readStream(connection.getInputStream());
		} catch (IOException e) {
			Log.e(TAG, "request failed " + url + " " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
