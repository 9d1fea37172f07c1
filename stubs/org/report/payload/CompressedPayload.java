// Stand-in for the in-house report SDK's CompressedPayload: a subclass builds the payload; send
// gzips it, puts the version and flag bytes in front when the subclass asks for a header, and
// POSTs it to the subclass's URL with OkHttp.
package org.report.payload;

import android.content.Context;

import org.report.error.RequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class CompressedPayload {
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;
    private final String eventId;

    public CompressedPayload(Context context, String eventId) {
        this.context = context;
        this.eventId = eventId;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getUrl();

    protected abstract byte[] buildPayload() throws RequestException;

    protected boolean isHeaderRequired() {
        return false;
    }

    public byte getVersion() {
        return 0;
    }

    public byte getFlags() {
        return 0;
    }

    protected long getOptions() {
        return 0;
    }

    /** Builds and sends the payload; answers the response body, or throws when either step fails. */
    public byte[] send() throws RequestException {
        byte[] body = gzip(buildPayload());
        if (isHeaderRequired()) {
            byte[] withHeader = new byte[body.length + 2];
            withHeader[0] = getVersion();
            withHeader[1] = getFlags();
            System.arraycopy(body, 0, withHeader, 2, body.length);
            body = withHeader;
        }
        Request request = new Request.Builder()
                .url(getUrl())
                .header("X-Event", eventId == null ? "" : eventId)
                .header("X-Options", String.valueOf(getOptions()))
                .post(RequestBody.create(OCTET_STREAM, body))
                .build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new RequestException("HTTP " + response.code());
            }
            ResponseBody responseBody = response.body();
            return responseBody == null ? new byte[0] : responseBody.bytes();
        } catch (IOException e) {
            throw new RequestException("send failed", e);
        }
    }

    private static byte[] gzip(byte[] data) throws RequestException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            throw new RequestException("compress failed", e);
        }
        return out.toByteArray();
    }
}
