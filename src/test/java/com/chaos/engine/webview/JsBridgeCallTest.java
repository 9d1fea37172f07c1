package com.chaos.engine.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.chaos.bridge.web.api.WebBridge;
import com.chaos.library.BasePlugin;
import com.chaos.library.CallbackContext;
import com.chaos.library.config.PluginConfig;
import com.chaos.library.service.ServiceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeCallTest {

    /** A plugin registered from outside, as the consent module registers its own. */
    public static class EchoPlugin extends BasePlugin {
        static String action;
        static JSONObject args;
        static boolean destroyed;

        public EchoPlugin(Context context, PluginConfig config) {
            super(context, config);
        }

        @Override
        public String exec(String action, JSONObject args, CallbackContext callbackContext) {
            EchoPlugin.action = action;
            EchoPlugin.args = args;
            callbackContext.success("later " + args.optString("name"));
            return "now " + args.optString("name");
        }

        @Override
        protected void destroy() {
            destroyed = true;
        }

        @Override
        public String getVersion() {
            return "1";
        }
    }

    private Activity activity;
    private WebView webView;
    private WebBridge bridge;

    @Before
    public void attachBridge() {
        EchoPlugin.action = null;
        EchoPlugin.args = null;
        EchoPlugin.destroyed = false;
        ServiceManager.getInstance().registerPlugin("echo", EchoPlugin.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        bridge = ServiceManager.getInstance().getService(WebBridge.class);
        bridge.setWebView(webView).setActivity(activity).attach();
    }

    @After
    public void releaseBridge() {
        bridge.release();
    }

    @Test
    public void aPageCallReachesThePluginAndItsCallbackAnswerGoesBackToThePage() throws Exception {
        JsInterface page = (JsInterface) shadowOf(webView).getJavascriptInterface("_nativeWindow");

        String answer = page.exec("echo.1", "echo", "greet", "{\"name\":\"ann\"}");

        assertEquals("now ann", answer);
        assertEquals("greet", EchoPlugin.action);
        assertEquals("ann", EchoPlugin.args.getString("name"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.chaos&&chaos.callbackFromNative(\"echo.1\",\"later ann\")",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPromptCallCarriesTheActionInItsDefaultValueAndTheArgumentsInItsMessage() {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
            }
        });

        boolean handled = shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "file:///",
                "{\"name\":\"bob\"}", "__jsExec__:[\"echo.2\",\"echo\",\"greet\"]", result);

        assertTrue(handled);
        assertEquals("now bob", result.getStringResult());
        assertEquals("greet", EchoPlugin.action);
        assertEquals("bob", EchoPlugin.args.optString("name"));
    }

    @Test
    public void anUnknownServiceAnswersNothing() {
        JsInterface page = (JsInterface) shadowOf(webView).getJavascriptInterface("_nativeWindow");

        assertNull(page.exec("x.1", "missing", "greet", "{}"));
        assertNull(EchoPlugin.action);
    }

    @Test
    public void theEnginesOwnBridgeServiceExitsThePage() {
        JsInterface page = (JsInterface) shadowOf(webView).getJavascriptInterface("_nativeWindow");

        page.exec("bridge.1", "bridge", "exit", "{}");

        assertTrue(activity.isFinishing());
    }

    @Test
    public void releaseDestroysThePlugins() {
        bridge.release();

        assertTrue(EchoPlugin.destroyed);
    }
}
