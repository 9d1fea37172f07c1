/*
 * Reads a whole stream into a byte array in one of three ways: raw inflate, gzip, or as is. Each
 * way returns null if anything throws, which HttpDownloader reports as status -6.
 */
package com.eltalor.common.download;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class StreamReader {
	public static byte[] readInflated(InputStream inStream) {
		InflaterInputStream iis = null;
		BufferedReader reader = null;
		try {
			iis = new InflaterInputStream(inStream, new Inflater(true));
			// InputStreamReader uses the platform default charset, and readLine drops line
			// terminators, so the lines are joined before the text is re-encoded as UTF-8.
			reader = new BufferedReader(new InputStreamReader(iis));
			StringBuilder sb = new StringBuilder();
			String inputStr;
			while ((inputStr = reader.readLine()) != null) {
				sb.append(inputStr);
			}
			return sb.toString().getBytes("utf-8");
		} catch (Exception e) {
		} finally {
			BytePacker.closeQuietly(iis);
			BytePacker.closeQuietly(reader);
		}
		return null;
	}

	public static byte[] readAll(InputStream inputStream) {
		ByteArrayOutputStream bos = null;
		try {
			// available() only sizes the buffer, and the loop ends when read returns -1 or 0. The
			// caller's stream is left open.
			bos = new ByteArrayOutputStream(inputStream.available());
			byte[] b = new byte[8000];
			int n;
			while ((n = inputStream.read(b)) > 0) {
				bos.write(b, 0, n);
			}
			bos.flush();
			return bos.toByteArray();
		} catch (Exception e) {
		} finally {
			BytePacker.closeQuietly(bos);
		}
		return null;
	}

	public static byte[] readGzip(InputStream inputStream) {
		GZIPInputStream gis = null;
		ByteArrayOutputStream bos = null;
		try {
			gis = new GZIPInputStream(inputStream);
			bos = new ByteArrayOutputStream(gis.available());
			byte[] b = new byte[1024];
			int n;
			while ((n = gis.read(b, 0, 1024)) != -1) {
				bos.write(b, 0, n);
			}
			bos.flush();
			return bos.toByteArray();
		} catch (Exception e) {
		} finally {
			// Closing gis also closes the stream passed in.
			BytePacker.closeQuietly(gis);
			BytePacker.closeQuietly(bos);
		}
		return null;
	}
}
