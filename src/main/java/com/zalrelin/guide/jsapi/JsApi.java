/*
 * Implements the actions that FantasyPlugin dispatches by name from JavaScript: recording consent,
 * reading stored web content, forwarding option and scroll-end events, and reporting client info.
 * Every action takes a JSONObject param and a callback, and none of the shown actions uses the
 * callback. The setters parse the param into a JsonParam, check the one field they depend on, and
 * forward to ConsentStore or JsNotifier. The getters return a JSONObject, or null when nothing
 * usable is found.
 */
package com.zalrelin.guide.jsapi;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.chaos.library.CallbackContext;
import com.zalrelin.core.ConsentStore;
import com.zalrelin.core.FantasyManager;
import com.zalrelin.core.FantasyUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class JsApi {

    private static final String TAG = "Fantasy.Fantasy-JsApi";
    private static final boolean DEBUG = false;

    /**
     * Taken once from the FantasyManager singleton at construction; getWebContent instead fetches
     * the store afresh on every call.
     */
    private ConsentStore fantasyStorage;

    public JsApi(){
        fantasyStorage = FantasyManager.getInstance().getStore();
    }

    public void setPolicyAgree(JSONObject param, CallbackContext callbackContext){

        JsonParam jparam = parseJsonParam(param);
        // agree stays at -1 when the key is missing or unreadable; any other value passes, and
        // only values above zero count as agreement, so 0 and -5 both record refusal.
        if(jparam.agree == -1){
            throw new IllegalArgumentException("param is wrong : " + jparam);
        }
        // A missing or empty type falls back to "1".
        if(TextUtils.isEmpty(jparam.type)){
            jparam.type = "1";
        }

        fantasyStorage.setAgree(jparam.type, jparam.agree>0);

    }

    public JSONObject getWebContent(JSONObject param, CallbackContext callbackContext){

        // Returns null when param is null, has no type, the stored content is empty, or the
        // content is not valid JSON (that JSONException is printed and dropped).
        if(param != null && param.has("type")){
            try {
                String type = param.getString("type");
                String content = FantasyManager.getInstance().getStore().getContent(type);
                if(!TextUtils.isEmpty(content)){
                    return new JSONObject(content);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    public void setOption(JSONObject param, CallbackContext callbackContext){

        JsonParam jparam = parseJsonParam(param);

        // Only dataId is required; name defaults to "" and featureId may still be null.
        if(TextUtils.isEmpty(jparam.dataId)){
            throw new IllegalArgumentException("param is wrong : " + jparam);
        }

        JsNotifier.getInstance().setOption(jparam.name, jparam.featureId, jparam.dataId);

    }

    public void setScrollEnd(JSONObject param, CallbackContext callbackContext){

        JsonParam jparam = parseJsonParam(param);

        // The raw param is checked here because jparam.scrollEnd defaults to false and cannot tell
        // a missing key from an explicit false.
        if(!param.has("scrollEnd")){
            throw new IllegalArgumentException("param is wrong : " + jparam);
        }

        JsNotifier.getInstance().pageScrollToEnd(jparam.name, jparam.scrollEnd);

    }

    public JSONObject getExtraClientInfo(JSONObject param, CallbackContext callbackContext){
        String packageName = FantasyManager.getAppContext().getPackageName();
        String countryCode = FantasyUtils.getSelectedCountry(FantasyManager.getAppContext());
        String languageCode = FantasyUtils.getLanguage(FantasyManager.getAppContext());
        int versionCode = getVersionCode(FantasyManager.getAppContext());
        // Booleans are sent to JavaScript as 1 or 0.
        int isUpgrade = FantasyManager.getInstance().isOldUser()?1:0;
        int isApus = FantasyManager.getInstance().isGuideShown()?1:0;

        JSONObject result;
        try {
            result = new JSONObject();
            // Empty strings are left out rather than sent as empty values, while the three numeric
            // fields are always present; versionCode is 0 if the package lookup failed.
            if(!TextUtils.isEmpty(packageName)){
                result.put("packageName", packageName);
            }
            if(!TextUtils.isEmpty(countryCode)){
                result.put("countryCode", countryCode);
            }
            if(!TextUtils.isEmpty(languageCode)){
                result.put("languageCode", languageCode);
            }
            result.put("versionCode", versionCode);
            result.put("isUpgrade", isUpgrade);
            result.put("isApus", isApus);
        } catch (Exception e) {
            return new JSONObject();
        }
        return result;
    }

    private int getVersionCode(Context context){
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Called from FantasyPlugin.destroy; it has nothing to release.
     */
    public void onDestroy(){

    }

    /**
     * Copies each entry as a string value; a JSONException stops the copy, and the entries added
     * so far are returned.
     */
    private static JSONObject toJsonObj(Map<String, String> map){
        JSONObject object = new JSONObject();
        try {
            for(String key : map.keySet()){
                object.put(key, map.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Defaults mark absent keys: -1 for the ints, "" for type and name, null for the ids, and
     * false for scrollEnd.
     */
    private static class JsonParam{
        public String featureId;
        public String dataId;
        public int status = -1;
        public int agree = -1;
        public String type = "";
        public String name = "";
        public boolean scrollEnd = false;

        @Override
        public String toString() {
            // Returns Object's default form (class name and hash), so the "param is wrong"
            // messages do not show field values.
            return super.toString();
        }
    }

    /**
     * Each known key is read only when present. A value of the wrong type throws, which ends
     * parsing and leaves every later field at its default; for example, "agree":"x" keeps agree at
     * -1 and type, name and scrollEnd unread.
     */
    private static JsonParam parseJsonParam(JSONObject object){
        JsonParam param = new JsonParam();
        try {
            if(object.has("f_id")){
                param.featureId = object.getString("f_id");
            }
            if(object.has("d_id")){
                param.dataId = object.getString("d_id");
            }
            if(object.has("status")){
                param.status = object.getInt("status");
            }
            if(object.has("agree")){
                param.agree = object.getInt("agree");
            }
            if(object.has("type")){
                param.type = object.getString("type");
            }
            if(object.has("name")){
                param.name = object.getString("name");
            }
            if(object.has("scrollEnd")){
                param.scrollEnd = object.getBoolean("scrollEnd");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

}
