/*
 * Lets page JavaScript call the service layer directly. exec passes its four strings unchanged to
 * ServiceExecutor.exec and returns its answer. init finds the running JsEngine through the
 * registry and asks it to inject chaos.js.
 */
package com.chaos.engine.webview;

import android.webkit.JavascriptInterface;

import com.chaos.library.ServiceExecutor;

public class JsInterface {

    private final ServiceExecutor engine;
    private final String interfaceName = "ChaosExposedJsApi";


    public JsInterface(ServiceExecutor engine) {
        this.engine = engine;
    }

    @JavascriptInterface
    public String exec(String  jobId, String serviceName, String action,  String args) {
        return engine.exec(jobId, serviceName, action, args);
    }


    @JavascriptInterface
    public String init() {
        JsEngine jsEngine = (JsEngine) engine.getRegistry().getRuntime().getEngine();
        jsEngine.injectChaosJs();
        return "";
    }
}
