/*
 * Builds one shared OkHttpClient on first use, with a 10 s connect timeout, 20 s read and write
 * timeouts, redirects followed and retry on connection failure. It also wraps call execution so
 * that failures come back as null.
 */
package com.eltalor.common.download;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClientHelper {

    private static OkHttpClient client;

    public static OkHttpClient getClient(){
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10000, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000, TimeUnit.MILLISECONDS)
                    .readTimeout(20000, TimeUnit.MILLISECONDS)
                    .followRedirects(true)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        return client;
    }

    public static boolean isGzip(Response response){
        String gzip = response.header("Content-Encoding");
        return (gzip != null && "gzip".equalsIgnoreCase(gzip) ? true : false);
    }
    
    public static Response execute(OkHttpClient client,Request r) {
    	try {
			return client.newCall(r).execute();
		} catch (Exception e) {
			// Any exception, including an I/O failure, becomes null, which HttpDownloader turns
			// into status -2.
			return null;
		}
    }
}
