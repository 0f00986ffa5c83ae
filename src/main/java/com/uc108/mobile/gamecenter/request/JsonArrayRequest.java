/*
 * Builds the request body from the JSON object's text and returns the headers collected by
 * putHeader. It turns the raw response bytes into a JSONArray plus a cache entry, or into a
 * ParseError.
 */
package com.uc108.mobile.gamecenter.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is a bare JSON array: GET without a body, POST with a JSON object body.
 * Carries the headers given through putHeader.
 */
public class JsonArrayRequest extends JsonRequest<JSONArray> {

    private final Map<String, String> mHeaderMap = new HashMap<>();

    public JsonArrayRequest(String url, JSONObject jsonRequest, Response.Listener<JSONArray> listener,
                            Response.ErrorListener errorListener) {
        // A null body selects GET with no body; any object selects POST with its toString() text,
        // e.g. {"id":1}.
        super(jsonRequest == null ? Request.Method.GET : Request.Method.POST, url,
                jsonRequest == null ? null : jsonRequest.toString(), listener, errorListener);
    }

    public void putHeader(Map<String, String> headers) {
        // Merges into the existing map, so repeated calls add up and a repeated key takes the
        // later value; null is ignored.
        if (headers != null) {
            mHeaderMap.putAll(headers);
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaderMap;
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        try {
            String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));
            return Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Decoding and JSON failures both reach the error listener as a ParseError instead of
            // throwing.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
