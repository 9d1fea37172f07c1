/*
 * Routes JavaScript bridge calls to same-named methods on one JsApi instance through reflection.
 * The constructor scans JsApi's declared methods once and sorts their names by return type into
 * two sets, one for JSONObject and one for void. exec then looks the action up in those sets and
 * invokes the match with the params and callback. A JSONObject result comes back as its string
 * form, while void actions, null results and unknown actions all return null; destroy forwards to
 * JsApi.onDestroy.
 */
package com.zalrelin.guide.jsapi;

import android.content.Context;
import android.support.annotation.Keep;

import com.chaos.library.BasePlugin;
import com.chaos.library.CallbackContext;
import com.chaos.library.config.PluginConfig;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

@Keep
public class FantasyPlugin extends BasePlugin {

    private static final String TAG = "Fantasy.FantasyPlugin";
    private static final boolean DEBUG = false;

    /**
     * Names of JsApi methods declared to return JSONObject, filled only in the constructor; the
     * set below holds the void ones.
     */
    private Set<String> methodsWithReturns = new HashSet<>(5);
    private Set<String> methodsWithoutReturns = new HashSet<>(5);

    private JsApi mJsApi = new JsApi();

    public FantasyPlugin(Context context, PluginConfig config) {
        super(context, config);
        // Methods are classified by name alone, so overloads share one entry, and methods with any
        // other return type (such as int) land in neither set and are ignored by exec.
        Method[] methods = mJsApi.getClass().getDeclaredMethods();
        for(Method method : methods) {
            String returnType = method.getReturnType().getName();
            if(returnType.equals(JSONObject.class.getName())) {
                methodsWithReturns.add(method.getName());
            } else if(returnType.equals("void")) {
                methodsWithoutReturns.add(method.getName());
            }
        }
    }

    @Override
    public String exec(String action, JSONObject params, CallbackContext callbackContext) {
        // For example, "getExtraClientInfo" is in the returning set and yields its JSON text,
        // while "setOption" takes the void path and exec returns null.
        if(methodsWithReturns.contains(action)) {
            JSONObject result = dispatchJsApiWithResult(action, params, callbackContext);
            if(result != null) {
                return result.toString();
            }
        } else if(methodsWithoutReturns.contains(action)) {
            dispatchJsApi(action, params, callbackContext);
        }

        return null;
    }

    @Override
    protected void destroy() {
        mJsApi.onDestroy();
    }

    /**
     * The lookup needs the exact (JSONObject, CallbackContext) signature; any failure, including
     * an exception thrown inside the invoked method, is rethrown as IllegalStateException with the
     * "not found" message.
     */
    private JSONObject dispatchJsApiWithResult(String method, JSONObject jsonObject, CallbackContext callbackContext) {
        try {
            return (JSONObject) JsApi.class.getMethod(method, JSONObject.class, CallbackContext.class)
                    .invoke(mJsApi, jsonObject, callbackContext);
        } catch (Exception e) {
            throw new IllegalStateException(method + " not found in JsApi");
        }
    }

    /**
     * Here failures are printed and swallowed, so an IllegalArgumentException from setPolicyAgree,
     * for example, does not reach the caller and exec still returns null.
     */
    private void dispatchJsApi(String method, JSONObject jsonObject, CallbackContext callbackContext) {
        try {
            JsApi.class.getMethod(method, JSONObject.class, CallbackContext.class)
                    .invoke(mJsApi, jsonObject, callbackContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }
}
