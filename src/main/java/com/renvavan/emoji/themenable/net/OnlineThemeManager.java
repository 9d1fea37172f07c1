/*
 * Downloads the online theme catalogue off the main thread and hands it to one listener on the UI
 * thread. loadThemes posts a JSON request to the configured recommend URL, parses the reply into
 * NetThemeBean items, removes those equal to a locally recommended theme and caches the result in
 * themes. Set the listener before loadThemes to get the callback. reset drops both the listener
 * and the cache, so a later loadThemes fetches again.
 */
package com.renvavan.emoji.themenable.net;

import android.text.TextUtils;

import bolts.Continuation;
import bolts.Task;

import com.renvavan.emoji.app.AppApplication;
import com.renvavan.emoji.common.config.RthemeProp;
import com.renvavan.emoji.input.recommend.RecommendThemeManager;
import com.renvavan.emoji.input.f.ClientParams;
import com.renvavan.emoji.input.stats.StatsLogger;
import com.renvavan.emoji.ui.theme.LocalThemeBean;
import com.renvavan.emoji.ui.theme.NetThemeBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.d.identity.network.NetworkStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.galvalor.http.HttpClient;
import org.galvalor.http.StreamUtils;

public class OnlineThemeManager {

	private static OnlineThemeManager instance ;
	/**
	 * Null before the first load, after a failed fetch and after reset.
	 */
	private List<NetThemeBean> themes;
	private RthemeProp configStore;
	private boolean loading;
	private ThemeListCallback listener;

	private OnlineThemeManager(){
		configStore = RthemeProp.getInstance(AppApplication.getAppContext());

	}

	public static OnlineThemeManager getInstance(){
		if (instance == null){
			synchronized (OnlineThemeManager.class){
				if (instance == null){
					instance = new OnlineThemeManager();
				}
			}
		}
		return instance;
	}

	private List<NetThemeBean> fetchAvailableThemes() {
		List<NetThemeBean> list = requestThemes();
		List<LocalThemeBean> localThemes = RecommendThemeManager.getInstance().getThemes();
		if (list != null) {
			// removeAll relies on BaseThemeBean.equals. A remote theme is dropped when its package
			// name matches a local one, ignoring case, or, when either name is empty, when the
			// theme ids match.
			list.removeAll(localThemes);
		}
		return list;
	}

	public boolean isLoading() {
		return loading;
	}

	public List<NetThemeBean> getThemes() {
		return themes;
	}

	public void loadThemes() {
		// Nothing to do while a fetch runs or once a non-empty list is cached; a null or empty
		// result lets the next call try again.
		if (loading || !isThemeListEmpty()) {
			return;
		}
		Task.callInBackground(new Callable<Void>() {
			@Override
			public Void call() {
					loading = true;
					themes = fetchAvailableThemes();
					loading = false;
				return null;
			}
		})
		.continueWith(new Continuation<Void, Void>() {
			@Override
			public Void then(Task<Void> task) {
				// Runs on the UI thread once the background task ends, failed or not, so the
				// listener may get null.
				if (listener != null) {
					listener.onThemesLoaded(themes);
				}
				return null;
			}
		}, Task.UI_THREAD_EXECUTOR);
	}

	public boolean isThemeListEmpty() {
		return themes == null || themes.isEmpty();
	}

	private String buildRequestBody() throws JSONException {
		JSONObject json = new JSONObject();
		// Asks for protocol 1 only; ClientParams then adds its fields to the same object.
		json.put("data_type", "theme-apk");
		json.put("min_protocol", 1);
		json.put("max_protocol", 1);
		ClientParams.fillClientParams(json);
		return json.toString();
	}

	private List<NetThemeBean> requestThemes() {
		String url = configStore.getRecommendUrl();
		// Being offline, a non-200 status and any exception all give null; each outcome except
		// being offline records its own stats code.
		if (NetworkStatus.isNetworkAvailable(AppApplication.getAppContext())) {
			try {
				HttpClient.Response response = HttpClient.getInstance()
						.request(url, buildRequestBody().getBytes("utf-8"), 1);
				if (response.statusCode == 200) {
					StatsLogger.recordCode(12977);
					return parseThemes(StreamUtils.readString(response.body));
				} else {
					StatsLogger.recordCode(12978);
				}
			} catch (Exception e) {
				StatsLogger.recordCode(12979);
			}
		}
		return null;
	}

	private List<NetThemeBean> parseThemes(String data) {
		// An empty body gives null. A body that is not valid JSON, or that has a non-zero result
		// or null data, gives an empty list instead, because the list is created before parsing.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		List<NetThemeBean> themes = null;
		try {
			themes = new ArrayList<>();
			JSONObject json = new JSONObject(data);
			JSONArray array;
			if (json.getInt("result") == 0 && !json.isNull("data")) {
				array = json.getJSONArray("data");
				int N = array.length();
				// Every key read here is required; if item 3 lacks one, its getter throws and the
				// catch returns items 0 to 2 already added.
				for (int i = 0; i < N; i++) {
					JSONObject item = array.getJSONObject(i);
					NetThemeBean theme = new NetThemeBean();
					theme.themeId = item.getInt("id");
					theme.packageName = item.getString("pname");
					theme.protocol = item.getInt("protocol");
					theme.label = item.getString("label");
					theme.icon = item.getString("icon");
					theme.gpUrl = item.getString("gp_url");
					theme.apkUrl = item.getString("apk_url");
					theme.author = item.getString("author");
					theme.downloadCount = item.getString("download");
					theme.size = item.getInt("size");
					theme.uploadTime = item.getLong("time");
					theme.type = item.getString("type");
					theme.sort = item.getInt("sort");
					theme.rank = item.getInt("rank");
					themes.add(theme);
				}
			}
		} catch (Exception e) {
		}

		return themes;
	}

	public void setListener(ThemeListCallback listener) {
		this.listener = listener;
	}

	public void reset() {
		listener = null;
		themes = null;
	}

	public interface ThemeListCallback {

		void onThemesLoaded(List<NetThemeBean> themes);
	}
}
