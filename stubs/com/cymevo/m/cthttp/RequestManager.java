// Stand-in for the maker's HTTP library: sends JsonRequests through Volley. Answers of asynchronous
// requests reach their listeners on the main thread; synchronous requests block the calling thread.
package com.cymevo.m.cthttp;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;
import com.cymevo.m.cthttp.listener.BaseListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.cymevo.m.cthttp.response.BaseResponse;
import com.cymevo.m.cthttp.response.SyncResponse;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class RequestManager {
    private static final int TIMEOUT_MS = 15000;
    private static final long SYNC_WAIT_MS = 30000L;
    private static volatile RequestManager instance;

    private final Context context;
    private final RequestQueue queue;
    private final RequestQueue syncQueue;

    private RequestManager(Context context) {
        this.context = context;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        queue = Volley.newRequestQueue(app);
        // Blocking requests answer on Volley's own thread, so a caller that waits never needs
        // the main thread to be free.
        syncQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 2,
                new ExecutorDelivery(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        command.run();
                    }
                }));
        syncQueue.start();
    }

    /** Sets up the request queue with the given context (the first call wins). */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager(context);
                }
            }
        }
    }

    /**
     * The manager, set up from CtGlobalDataCenter.applicationContext unless init was called first.
     * When the application context is replaced (a fresh Application object) the queues are set up
     * again from the new one.
     */
    public static RequestManager getInstance() {
        Context current = CtGlobalDataCenter.applicationContext;
        if (instance != null && current != null && instance.context != current
                && instance.context.getApplicationContext() != current) {
            synchronized (RequestManager.class) {
                if (instance != null && instance.context != current) {
                    instance.queue.stop();
                    instance.syncQueue.stop();
                    instance = null;
                }
            }
        }
        if (instance == null) {
            init(current);
        }
        return instance;
    }

    /** Sends the request; the listener hears the answer on the main thread. */
    public <T> void sendAsyncRequest(final JsonRequest<T> request) {
        final BaseListener<T> listener = request.getListener();
        VolleyRequest volleyRequest = new VolleyRequest(request, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                if (listener != null) {
                    listener.deliverSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    BaseResponse response = errorResponse(error);
                    listener.deliverError(response.getStatusCode(), error, response);
                }
            }
        });
        queue.add(volleyRequest);
    }

    /**
     * Sends the request and waits for the answer (call it off the main thread). The request's
     * listener is not called; the outcome comes back in the SyncResponse.
     */
    public <T> SyncResponse sendSyncRequest(JsonRequest<T> request) {
        RequestFuture<BaseResponse> future = RequestFuture.newFuture();
        VolleyRequest volleyRequest = new VolleyRequest(request, future, future);
        future.setRequest(volleyRequest);
        syncQueue.add(volleyRequest);
        try {
            return new SyncResponse(future.get(SYNC_WAIT_MS, TimeUnit.MILLISECONDS), null);
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            if (cause instanceof VolleyError) {
                return new SyncResponse(errorResponse((VolleyError) cause), (VolleyError) cause);
            }
            return new SyncResponse(new BaseResponse(-1, null, null), e);
        } catch (Exception e) {
            volleyRequest.cancel();
            return new SyncResponse(new BaseResponse(-1, null, null), e);
        }
    }

    /** Cancels every pending request sent with this tag; their listeners are not called. */
    public void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        queue.cancelAll(tag);
        syncQueue.cancelAll(tag);
    }

    private static BaseResponse errorResponse(VolleyError error) {
        NetworkResponse nr = error == null ? null : error.networkResponse;
        if (nr == null) {
            return new BaseResponse(-1, null, null);
        }
        return new BaseResponse(nr.statusCode, bodyText(nr), nr.headers);
    }

    private static String bodyText(NetworkResponse response) {
        if (response.data == null) {
            return null;
        }
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    private static int method(String name) {
        if ("POST".equals(name)) {
            return Request.Method.POST;
        } else if ("PUT".equals(name)) {
            return Request.Method.PUT;
        } else if ("DELETE".equals(name)) {
            return Request.Method.DELETE;
        }
        return Request.Method.GET;
    }

    /** The Volley request carrying one JsonRequest; its answer is the body text with status and headers. */
    private static class VolleyRequest extends Request<BaseResponse> {
        private final JsonRequest<?> request;
        private final Response.Listener<BaseResponse> listener;

        VolleyRequest(JsonRequest<?> request, Response.Listener<BaseResponse> listener, Response.ErrorListener errorListener) {
            super(method(request.getRequestMethod()), request.getUrl(), errorListener);
            this.request = request;
            this.listener = listener;
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
            if (request.tag != null) {
                setTag(request.tag);
            }
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return request.getRequestHeaders();
        }

        @Override
        public String getBodyContentType() {
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            JSONObject data = request.getRequestData();
            if (data == null) {
                return null;
            }
            try {
                return data.toString().getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return data.toString().getBytes();
            }
        }

        @Override
        protected Response<BaseResponse> parseNetworkResponse(NetworkResponse response) {
            BaseResponse result = new BaseResponse(response.statusCode, bodyText(response), response.headers);
            return Response.success(result, null);
        }

        @Override
        protected void deliverResponse(BaseResponse response) {
            listener.onResponse(response);
        }
    }
}
