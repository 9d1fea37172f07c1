/*
 * Fetches pages of recommended themes from a server with a JSON request and hands them to a single
 * LoadListener, either as a RecommendPage or as a numeric error code. A silent fetch stores the
 * parsed items instead of delivering them. The next fetch made with a listener set then returns
 * that stash at once, without a request. The paging cursor from each successful response is kept
 * and sent with the following request, and the loading flag keeps at most one request in flight
 * per instance.
 */
package com.renvavan.emoji.input.recommend;

import android.content.Context;
import android.text.TextUtils;

import com.eltalor.common.download.HttpDownloader;
import com.eltalor.common.download.JsonFormatter;
import com.renvavan.emoji.common.config.RthemeProp;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.repository.EmojiUtils;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.ArrayList;
import java.util.List;

import org.d.identity.network.NetworkStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendLoader {

    private static RecommendLoader instance;
    /**
     * Set just before the network check and cleared on each early return and each branch of the
     * callback, so a fetch made while a request is pending returns without doing anything.
     */
    private boolean loading;
    private String requestId;
    private LoadListener listener;
    /**
     * Overwritten by each fetch call before the loading check, so a call that is dropped as a
     * duplicate still changes how the pending request's callback reports its outcome.
     */
    private boolean silent;
    /**
     * Paging cursor taken from the last response with result 0. While it is empty, buildRequest
     * sends -1_-1 instead.
     */
    private String offset;

    private List<NetThemeBean> cachedItems;

    private RecommendLoader() {
    }

    public static RecommendLoader getInstance() {
        if (instance == null) {
            synchronized (RecommendLoader.class) {
                instance = new RecommendLoader();
            }
        }
        return instance;
    }

    public void setListener(LoadListener l) {
        // Clearing the listener cancels the pending download, which is keyed by requestId.
        listener = l;
        if (listener == null && !TextUtils.isEmpty(requestId)) {
            HttpDownloader.getInstance().cancel(requestId);
        }
    }

    public synchronized void refresh(Context context) {
        fetch(context, false);
    }

    public synchronized void fetch(Context context, boolean silent) {
        // A stash left by a silent fetch is copied, dropped and delivered as a page marked as
        // having more results, whatever the server's hasmore said. An empty stash falls through to
        // a new request.
        if (cachedItems != null && !cachedItems.isEmpty() && listener != null) {
            ArrayList<NetThemeBean> copy = new ArrayList<>(cachedItems);
            cachedItems.clear();
            cachedItems = null;
            RecommendPage page = new RecommendPage();
            page.pageState = 0;
            page.items = copy;
            listener.onLoaded(page);
            return;
        }

        this.silent = silent;
        if (loading) {
            return;
        }
        loading = true;
        //check network
        boolean networkAvailable = NetworkStatus.isNetworkAvailable(context);
        if (!networkAvailable) {
            loading = false;
            if (listener != null && !this.silent) {
                listener.onError(2);
            }
            return;
        }

        String request = null;
        try {
            request = buildRequest(context);
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(request)) {
            loading = false;
            if (listener != null && !this.silent) {
                listener.onError(4);
            }
            return;
        }

        // The recommend URL serves both as the download target and as the key that setListener
        // later uses to cancel.
        requestId = RthemeProp.getInstance(context).getRecommendUrl();
        HttpDownloader.getInstance().submit(requestId, request.getBytes(), new HttpDownloader.Callback2() {
            @Override
            public void onResult(HttpDownloader.Result result) {
                try {
                    if (result.httpCode == 200) {
                        loading = false;
                        String json = JsonFormatter.toJsonString(result.body);
                        if (TextUtils.isEmpty(json)) {
                            if (listener != null && !RecommendLoader.this.silent) {
                                listener.onError(5);
                            }
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(json);
                        int ret = jsonObject.getInt("result");
                        if (ret == 0) {
                            int hasmore = jsonObject.getInt("hasmore");
                            offset = jsonObject.getString("offset");
                            List<NetThemeBean> items = EmojiUtils.parseEmojiList(json);
                            // In silent mode the items replace any earlier stash. A null item list
                            // leaves an empty stash, which the next fetch ignores before
                            // requesting again.
                            if (RecommendLoader.this.silent) {
                                cachedItems = new ArrayList<>();
                                if (items != null) {
                                    cachedItems.addAll(items);
                                }

                            } else {
                                RecommendPage page = new RecommendPage();
                                // hasmore 1 maps to pageState 0 (more pages); any other value maps
                                // to 1.
                                page.pageState = hasmore == 1 ? 0 : 1;
                                page.items = items;
                                if (listener != null) {
                                    listener.onLoaded(page);
                                }
                            }
                        } else {
                            if (listener != null && !RecommendLoader.this.silent) {
                                listener.onError(6);
                            }
                        }
                    } else {
                        loading = false;
                        if (listener != null && !RecommendLoader.this.silent) {
                            listener.onError(5);
                        }
                    }
                } catch (Exception e) {
                    loading = false;
                    // uses the flag passed to this call, not the current field value
                    if (listener != null && !silent) {
                        listener.onError(3);
                    }
                }
            }
        }, 1);
    }

    /**
     * Builds the request body from the protocol range, the paging fields and then the common
     * client parameters. Example: a page limit of 20 with no saved cursor gives offset -1_-1 and
     * limit 20, while a page limit of 0 sends both fields as empty strings.
     */
    private String buildRequest(Context context) throws JSONException {
        RthemeProp prop = RthemeProp.getInstance(context);

        JSONObject obj = new JSONObject();
        obj.put("data_type", "home");
        obj.put("min_protocol", prop.getMinThemeVersion());
        obj.put("max_protocol", prop.getMaxThemeVersion());
        int size = prop.getPageLimit();
        if (size == 0) {
            obj.put("offset", "");
            obj.put("limit", "");
        } else {
            obj.put("offset", TextUtils.isEmpty(offset) ? "-1_-1" : offset);
            obj.put("limit", size);
        }
        ClientParams.fillClientParams(obj);
        return obj.toString();
    }

    /**
     * Only the stash is cleared on this object. Dropping the singleton means the next getInstance
     * starts with no cursor, no listener and no loading flag.
     */
    public void reset() {
        if (cachedItems != null) {
            cachedItems.clear();
            cachedItems = null;
        }
        instance = null;
    }

    // Error codes: 2 no network, 3 failure while handling the response,
    // 4 request could not be built, 5 empty or failed response, 6 server reported an error
    public interface LoadListener {
        void onLoaded(RecommendPage page);

        void onError(int code);
    }

    /**
     * Inner rather than static, so each page is created through a RecommendLoader instance, as
     * fetch and its callback do.
     */
    public class RecommendPage {
        // 0: more pages follow, 1: no more pages
        public int pageState = -1;
        public List<NetThemeBean> items;
    }
}
