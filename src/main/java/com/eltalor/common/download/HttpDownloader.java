/*
 * Runs HTTP requests and returns the reply body in a Result, either synchronously through download
 * or on an eight-thread pool through submit. A DownloadTask decides everything from its mode:
 * modes 4 and 5 send a GET, and every other mode POSTs the body encoded by encodeBody. The reply
 * is decoded by readBody. Callbacks are kept per URL in a shared map that submit, cancel and run
 * all reach, and only run looks one up after the request finishes, so only the pool path reports
 * to a callback.
 */
package com.eltalor.common.download;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpDownloader {
	private static HttpDownloader instance = null;

	public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

	private final ExecutorService executor = Executors.newFixedThreadPool(8);
	/**
	 * Maps a URL to the callback that receives its result. An entry stays after delivery until
	 * cancel removes it or a later submit replaces it.
	 */
	private final HashMap<String, Callback2> callbacks = new HashMap<String, Callback2>();

	private HttpDownloader() {
	}

	public static HttpDownloader getInstance() {
		if (instance == null) {
			synchronized (HttpDownloader.class) {
				if (instance == null) {
					instance = new HttpDownloader();
				}
			}
		}
		return instance;
	}

	public Result download(String url, byte[] body, int mode) {
		return new DownloadTask(url, body, mode).doRequest();
	}

	public void submit(String url, byte[] body, Callback2 callback,int mode) {
		if (callback != null) {
			synchronized (callbacks) {
				Iterator<Map.Entry<String, Callback2>> iterator = callbacks
						.entrySet().iterator();
				// A callback object is kept under one URL only: its earlier entry is dropped
				// before it is stored under this URL, and any callback already stored for this URL
				// is replaced.
				while (iterator.hasNext()) {
					Map.Entry<String, Callback2> entry = iterator.next();
					if (entry.getValue() == callback) {
						iterator.remove();
						break;
					}
				}

				callbacks.put(url, callback);
			}
		}
		// The task runs even with a null callback, and run then reports to whatever callback this
		// URL already has.
		executor.submit(new DownloadTask(url, body, mode));
	}

	public void cancel(String url) {
		synchronized (callbacks) {
			// Removing the callback only stops delivery; a request already queued or running still
			// completes.
			callbacks.remove(url);
		}
	}

	public static interface Callback2 {
		void onResult(Result result);
	}

	public static class Result {
		/**
		 * doRequest sets status to 0 for a non-empty 2xx body, -2 when there is no response, -5
		 * for other codes and -6 for an empty or unreadable body. run or doRequest set -3 on an
		 * exception, and -1 remains only if none of these apply.
		 */
		public int status = -1;
		public int httpCode = -1;
		public byte[] body;
	}

	private class DownloadTask implements Callable {

		private String url;
		private byte[] body;
		private int mode;

		DownloadTask(String url, byte[] body, int mode) {
			this.url = url;
			this.body = body;
			this.mode = mode;
		}

		@Override
		public Object call() {
			return run();
		}

		private Result doRequest() {
			Result result = new Result();
			OkHttpClient client = HttpClientHelper.getClient();
			Request.Builder r = new Request.Builder();
			if (getMethodType() == 1) {
				r.url(url);
			} else {
				RequestBody body = RequestBody.create(OCTET_STREAM, encodeBody(this.body));
				r.url(url).post(body);
			}
			Response resp = HttpClientHelper.execute(client, r.build());
			
			if (resp == null) {
				result.status = -2;
				return result;
			}
			
			onResponse(resp);

			InputStream stream = null;
			int code = resp.code();
			result.httpCode = code;
			result.status = (code >= 200 && code < 300 ? 0 : -5);
			if (result.status == 0) {
				try {
					ResponseBody bd = resp.body();
					CountingInputStream cis = new CountingInputStream(
							bd.byteStream());
					// The counting stream sits under the gzip layer, so it sees the compressed
					// bytes from the network.
					stream = HttpClientHelper.isGzip(resp) ? new GZIPInputStream(cis)
							: cis;
					byte[] respBody = readBody(stream);
					result.body = respBody;
					if (result.body != null && result.body.length > 0) {
						result.status = 0;
					} else {
						result.status = -6;
					}
					resp.close();
				} catch (Exception e) {
					result.status = -3;
				} finally {
					BytePacker.closeQuietly(stream);
				}
			} else {
				resp.close();
			}
			return result;
		}

		public Result run() {
			Result result;
			try {
				result = doRequest();
			} catch (Exception e) {
				result = new Result();
				result.status = -3;
			}

			Callback2 callback = null;
			if (!TextUtils.isEmpty(url)) {
				callback = callbacks.get(url);
			}

			if (callback != null) {
				callback.onResult(result);
			}
			return result;
		}

		// Mode 1 reads a raw-deflated body, mode 2 a gzip body, any other mode reads it as is.
		private byte[] readBody(InputStream stream) {
			if (stream == null) {
				return null;
			}
			byte[] bytes = null;
			switch (mode) {
			case 1: {
				bytes = StreamReader.readInflated(stream);
				break;
			}
			case 2: {
				bytes = StreamReader.readGzip(stream);
				break;
			}
			default: {
				bytes = StreamReader.readAll(stream);
				break;
			}
			}
			return bytes;
		}

		private byte[] encodeBody(byte[] body) {
			if (body == null) {
				return new byte[0];
			}
			BytePacker packer = new BytePacker(body);
			byte[] data = null;
			switch (mode) {
			case 1: {
				// Mode 1 deflates first, so the length prefix counts the compressed bytes.
				data = packer.deflate().pack().getData();
				break;
			}
			case 2: {
				data = packer.encrypt(5, 94).getData();
				break;
			}
			default: {
				data = packer.getData();
				break;
			}
			}
			return data;
		}

		// Modes 4 and 5 send a GET request; all others POST the encoded body.
		private int getMethodType() {
			int result = 0;
			switch (mode) {
			case 4:
			case 5: {
				result = 1;
				break;
			}
			default: {
				result = 0;
				break;
			}
			}
			return result;
		}

		private void onResponse(Response res) {

		}
	}
}
