/*
 * Fetches pages of sticker resources from the server and delivers them to a single LoadCallback,
 * as a lazily created singleton. loadPage checks the network, builds a JSON request body, posts it
 * on a bolts background task, parses the reply into HandPaintResource objects and remembers the
 * server's offset for the next request. A refresh request is silent: its result goes into
 * cachedList instead of the callback, and its errors are dropped. The next loadPage call then
 * hands that list to the callback at once, without a network request. The isLoading flag blocks a
 * second request while one is running.
 */
package com.renvavan.emoji.handpaintui.online.loader;

import android.content.Context;
import android.text.TextUtils;

import bolts.Task;

import com.eltalor.common.download.HttpDownloader;
import com.eltalor.common.download.JsonFormatter;
import com.renvavan.emoji.common.HandPaintProp;
import com.renvavan.emoji.handpaint.database.HandPaintResource;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.stickers.util.DensityLevel;

import org.d.identity.network.NetworkStatus;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerListLoader {

    private static StickerListLoader instance;
    private LoadCallback callback;
    private String offset;
    private boolean isLoading;
    private boolean isRefresh;
    private List<HandPaintResource> cachedList;

    private StickerListLoader() {
    }

    public static StickerListLoader getInstance() {
        if (instance == null) {
            synchronized (StickerListLoader.class) {
                if (instance == null) {
                    instance = new StickerListLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Only one callback is kept, and the background task reads the field when it finishes, so
     * whichever callback is set at that moment gets the result.
     */
    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    public synchronized void loadPage(Context context) {
        loadPage(context, false);
    }

    public synchronized void loadPage(final Context context, final boolean isRefresh) {
        // A list saved by an earlier refresh is served once, always with status 0. The items are
        // copied before the clear, because clearing cachedList would otherwise empty the list
        // handed to the callback.
        if (cachedList != null && !cachedList.isEmpty() && callback != null) {
            ArrayList<HandPaintResource> items = new ArrayList<>(cachedList);
            cachedList.clear();
            cachedList = null;
            LoadResult extra = new LoadResult();
            extra.status = 0;
            extra.items = items;
            callback.onSuccess(extra);
            return;
        }

        // isRefresh is stored before the isLoading check, so a call made while a request runs
        // still changes whether that running request delivers its result or caches it.
        this.isRefresh = isRefresh;
        if (isLoading) {
            return;
        }
        // 标记正在加载
        isLoading = true;

        // 1. 判断网络连接
        if (!NetworkStatus.isNetworkAvailable(context)) {
            // 没有网络时，标记加载失败
            isLoading = false;
            if (callback != null && !this.isRefresh) {
                callback.onError(2);
            }
            return;
        }

        // 2. 构建请求参数
        String body = null;
        // Any exception from buildRequest leaves body null, which falls through to error 4 below.
        try {
            body = buildRequest(context);
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(body)) {
            isLoading = false;
            if (callback != null && !this.isRefresh) {
                callback.onError(4);
            }
            return;
        }

        // 3. 开启异步网络请求
        final HandPaintProp properties = HandPaintProp.getInstance(context);
        final String url = properties.getServerUrl();
        final String requestBody = body;
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() {
                HttpDownloader downloader = HttpDownloader.getInstance();
                HttpDownloader.Result response = downloader.download(url, requestBody.getBytes(), 1);
                try {
                    if (response.httpCode == HttpURLConnection.HTTP_OK) {
                        // isLoading is cleared on any HTTP 200 before the body is parsed, so
                        // errors 5 and 6 below leave it false.
                        isLoading = false;
                        String jsonString = JsonFormatter.toJsonString(response.body);
                        if (TextUtils.isEmpty(jsonString)) {
                            if (callback != null && !StickerListLoader.this.isRefresh) {
                                callback.onError(5);
                            }
                            return null;
                        }
                        JSONObject jo = new JSONObject(jsonString);
                        int errorCode = jo.getInt("error_code");
                        if (errorCode == 0) {
                            // hasmore of 1 maps to status 0 and any other value to 1; for example,
                            // hasmore 0 gives status 1, which the presenter treats as the last
                            // page.
                            int hasMore = jo.getInt("hasmore");
                            // The offset is stored before the data array is read, so if reading
                            // data then throws, the next request still starts from the new offset.
                            offset = jo.getString("offset");
                            JSONArray ja = jo.getJSONArray("data");
                            List<HandPaintResource> items = parseStickers(ja);
                            // In refresh mode hasmore is ignored and the items are copied into a
                            // fresh cachedList; nothing reaches the callback until the next
                            // loadPage call.
                            if (StickerListLoader.this.isRefresh) {
                                List<HandPaintResource> copy = new ArrayList<>();
                                cachedList = copy;
                                if (items != null) {
                                    copy.addAll(items);
                                }
                            } else {
                                LoadResult extra = new LoadResult();
                                extra.status = hasMore == 1 ? 0 : 1;
                                extra.items = items;
                                if (callback != null) {
                                    callback.onSuccess(extra);
                                }
                            }
                        } else {
                            if (callback != null && !StickerListLoader.this.isRefresh) {
                                callback.onError(6);
                            }
                        }
                    } else {
                        isLoading = false;
                        if (callback != null && !StickerListLoader.this.isRefresh) {
                            callback.onError(5);
                        }
                    }
                } catch (Exception ignored) {
                    // A JSONException from a missing error_code, hasmore, offset or data key, or
                    // from a wrongly typed field, ends here as error 3.
                    isLoading = false;
                    if (callback != null && !StickerListLoader.this.isRefresh) {
                        callback.onError(3);
                    }
                }

                return null;
            }
        });
    }

    /**
     * Returns null for a null array; otherwise it returns one resource per element, in order. A
     * key that is absent or JSON null becomes 0 for id and size, or null for strings, and a pi
     * array becomes the tag list. An element that is not an object, or a number field holding
     * non-numeric text, throws JSONException.
     */
    private List<HandPaintResource> parseStickers(JSONArray da) throws JSONException {

        if (da == null) {
            return null;
        }

        int count = da.length();
        List<HandPaintResource> stickers = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            JSONObject jo = da.getJSONObject(i);
            HandPaintResource sticker = new HandPaintResource();
            sticker.setId(jo.isNull("id") ? 0 : jo.getLong("id"));
            sticker.setTitle(jo.isNull("na") ? null : jo.getString("na"));
            sticker.setThumbnailPath(jo.isNull("de") ? null : jo.getString("de"));
            sticker.setPreviewPath(jo.isNull("ba") ? null : jo.getString("ba"));
            sticker.setDownloadUrl(jo.isNull("pu") ? null : jo.getString("pu"));
            sticker.setFileSize(jo.isNull("ps") ? 0 : jo.getLong("ps"));
            sticker.setChecksum(jo.isNull("pm") ? null : jo.getString("pm"));
            sticker.setLocalPath(jo.isNull("tp") ? null : jo.getString("tp"));
            if (!jo.isNull("pi")) {

                JSONArray pi = jo.getJSONArray("pi");
                int size = pi.length();
                List<String> tags = new ArrayList<>(size);
                for (int j = 0; j < size; j++) {
                    tags.add(pi.getString(j));
                }
                sticker.setTags(tags);
            }
            stickers.add(sticker);
        }

        return stickers;
    }

    /**
     * Builds the request as a JSON string with the screen density level, three fixed integer
     * fields and the paging fields. It passes the same object to ClientParams.fillClientParams, so
     * anything that method puts is serialized too.
     */
    private String buildRequest(Context context) throws JSONException {
        HandPaintProp properties = HandPaintProp.getInstance(context);
        JSONObject jo = new JSONObject();
        jo.put("ret", DensityLevel.getDensityLevel(context));
        jo.put("minpro", 1);
        jo.put("maxpro", 1);
        jo.put("type", 2);
        // A getPageLimit of 0 sends empty offset and limit. Otherwise the first request sends "-1_-1"
        // until the server returns an offset.
        if (properties.getPageLimit() == 0) {
            jo.put("offset", "");
            jo.put("limit", "");
        } else {
            jo.put("offset", TextUtils.isEmpty(offset) ? "-1_-1" : offset);
            jo.put("limit", properties.getPageLimit());
        }
        ClientParams.fillClientParams(jo);
        return jo.toString();
    }

    /**
     * Drops the callback, the cached refresh list and the static instance, so the next getInstance
     * builds a fresh loader with no offset and isLoading false. A task still running keeps writing
     * to the old object, but it finds no callback there.
     */
    public void reset() {
        callback = null;
        instance = null;
        if (cachedList != null) {
            cachedList.clear();
            cachedList = null;
        }
    }

    public interface LoadCallback {
        void onSuccess(LoadResult extra);

        void onError(int errorCode);
    }

    /**
     * A non-static inner class; status stays -1 unless the loader sets 0 when more pages follow or
     * 1 for the last page.
     */
    public class LoadResult {
        public int status = -1;
        public List<HandPaintResource> items;
    }
}
