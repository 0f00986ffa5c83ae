// Stand-in for the maker's web view library: an X5 WebView with a small JS bridge. The page calls
// window.CtWebviewBridge.call(name, data) to run the registered handler's public method of that name;
// callHandler(name, data) runs the page's function window[name](data).
package com.cymevo.m.ctwebview.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class CtWebview extends WebView {
    private static final String TAG = "CtWebview";
    /** Name under which the bridge is visible to the page's JavaScript. */
    public static final String BRIDGE_NAME = "CtWebviewBridge";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object handler;
    private int channelType;

    public CtWebview(Context context) {
        super(context);
    }

    public CtWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param handler     object whose public methods the page may call by name
     * @param channelType 1 no aggregation, 2 the hall's own aggregation channel, 3 another aggregation channel
     */
    public void registerCtWebviewHandler(Object handler, int channelType) {
        this.handler = handler;
        this.channelType = channelType;
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    /** Calls the page's function window[handlerName] with data, on the main thread. */
    public void callHandler(String handlerName, String data) {
        final String script = "(function(){var f=window[" + JSONObject.quote(handlerName)
                + "];if(typeof f==='function'){f(" + JSONObject.quote(data == null ? "" : data) + ");}})()";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private class Bridge {

        @JavascriptInterface
        public int getChannelType() {
            return channelType;
        }

        @JavascriptInterface
        public void call(final String handlerName, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    invoke(handlerName, data);
                }
            });
        }
    }

    /** Runs the handler's public method handlerName: String parameters get data, others null. */
    private void invoke(String handlerName, String data) {
        if (handler == null || handlerName == null) {
            return;
        }
        for (Method method : handler.getClass().getMethods()) {
            if (!method.getName().equals(handlerName)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            boolean callable = true;
            for (int i = 0; i < types.length; i++) {
                if (types[i].isPrimitive()) {
                    callable = false;
                    break;
                }
                args[i] = types[i] == String.class ? data : null;
            }
            if (!callable) {
                continue;
            }
            try {
                method.invoke(handler, args);
            } catch (Exception e) {
                Log.w(TAG, "handler " + handlerName + " failed", e);
            }
            return;
        }
        Log.w(TAG, "no handler named " + handlerName);
    }
}
