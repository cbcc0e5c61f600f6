/*
 * Sends calls to a page's window.omidBridge object. callOmidBridge turns a method name and
 * arguments into a guarded script and hands it to evaluateScript, posting to the WebView's handler
 * when the caller runs on another looper. evaluateScript prefers evaluateJavascript and loads a
 * javascript: URL when that throws IllegalStateException. INSTANCE is a shared instance, and the
 * class has no fields of its own.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

public final class OmidScriptInjector {
    public static final OmidScriptInjector INSTANCE = new OmidScriptInjector();

    /**
     * Calls a method on the page's omidBridge object, posting to the WebView's thread when needed.
     */
    public void callOmidBridge(WebView webView, String methodName, Object... args) {
        if (webView == null) {
            return;
        }

        StringBuilder scriptBuilder = new StringBuilder(128);
        scriptBuilder.append("if(window.omidBridge!==undefined){");
        scriptBuilder.append("omidBridge.").append(methodName).append("(");

        // Null becomes the null literal, a String starting with "{" is inserted raw, other strings
        // are wrapped in quotes, and other values use toString. For example, ("setState", "on", 3,
        // null) yields if(window.omidBridge!==undefined){omidBridge.setState("on",3,null)}.
        if (args.length > 0) {
            for (Object arg : args) {
                if (arg == null) {
                    scriptBuilder.append("null");
                } else if (arg instanceof String) {
                    String strArg = arg.toString();
                    if (strArg.startsWith("{")) {
                        scriptBuilder.append(strArg);
                    } else {
                        scriptBuilder.append("\"").append(strArg).append("\"");
                    }
                } else {
                    scriptBuilder.append(arg);
                }
                scriptBuilder.append(",");
            }
            // Remove the trailing comma
            scriptBuilder.setLength(scriptBuilder.length() - 1);
        }

        scriptBuilder.append(")}");
        String script = scriptBuilder.toString();

        Handler handler = webView.getHandler();
        // With no handler, as for a view without one, or when already on the handler's looper, the
        // script runs on the calling thread.
        if (handler != null && Looper.myLooper() != handler.getLooper()) {
            handler.post(() -> evaluateScript(webView, script));
        } else {
            evaluateScript(webView, script);
        }
    }

    public static void evaluateScript(WebView webView, String script) {
        // A null or empty script does nothing.
        if (webView == null || TextUtils.isEmpty(script)) {
            return;
        }

        try {
            webView.evaluateJavascript(script, null);
        } catch (IllegalStateException e) {
            webView.loadUrl("javascript: " + script);
        }
    }
}
