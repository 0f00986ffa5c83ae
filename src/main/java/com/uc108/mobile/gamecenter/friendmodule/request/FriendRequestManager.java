/*
 * Builds and sends asynchronous HTTP requests for adding a friend and for customer feedback. Each
 * public method takes a base URL from HallRequestUtils and adds a path, plus query parameters
 * where needed, with Uri.Builder. It then wraps the URL in a JsonRequest carrying the shared
 * header map and passes it to the RequestManager singleton. Results reach the caller only through
 * its JsonListener. No state is kept between calls. Of the POST requests, only getFeedBackKey
 * builds its own body, through getGuestIdJsonobject.
 */
package com.uc108.mobile.gamecenter.friendmodule.request;

import android.net.Uri;
import android.os.Build;

import com.ct108.sdk.profile.ProfileManager;
import com.cymevo.m.cthttp.RequestManager;
import com.cymevo.m.cthttp.listener.JsonListener;
import com.cymevo.m.cthttp.request.JsonRequest;
import com.uc108.gamecenter.commonutils.utils.PackageUtilsInCommon;
import com.uc108.hallcommonutils.utils.ChannelUtils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.constants.Constants;
import com.uc108.mobile.tcy.userlibrary.UserUtils;

import org.json.JSONObject;

public class FriendRequestManager {
    /**
     * Sent as a GET because no method is set, with every field in the query string.
     * appendQueryParameter encodes each value, so free-text messages can contain spaces or
     * non-ASCII characters. The add-friend screen passes 0 as flower when no flowers are chosen.
     */
    public static void addFriendWithFlower(int flower, String addUserID, String message, String source, JsonListener jsonListener) {
        String requestUrl;
        Uri uri = Uri.parse(HallRequestUtils.getUserUrl());
        Uri.Builder builder = uri.buildUpon();
        builder.appendEncodedPath("api/friend/AddUser");
        // The token is read at call time, so each request carries the token of the identity that
        // is current when it is sent.
        builder.appendQueryParameter("accessToken", ProfileManager.getInstance().getUserIdentity().getAccessToken());
        builder.appendQueryParameter("addUserID", addUserID);
        builder.appendQueryParameter("flower", String.valueOf(flower));
        builder.appendQueryParameter("Message", message);
        builder.appendQueryParameter("source", source);
        Uri newUri = builder.build();
        requestUrl = newUri.toString();

        JsonRequest jsonRequest = new JsonRequest<>(requestUrl,
                jsonListener);
        jsonRequest.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * 发送用户留言
     *
     * @param message
     * @param jsonListener
     */
    public static void sendFeedbackMessage(JSONObject message, JsonListener jsonListener) {
        String requestUrl;
        Uri uri = Uri.parse(HallRequestUtils.getFeedback2Url());
        Uri.Builder builder = uri.buildUpon();
        builder.appendEncodedPath("/api/customerservicesys/urileavemessage");
        Uri newUri = builder.build();
        requestUrl = newUri.toString();

        JsonRequest jsonRequest = new JsonRequest<>(requestUrl,
                jsonListener);
        // POST with the caller's JSONObject as the body, passed through unchanged; this method
        // adds no fields of its own.
        jsonRequest.setRequestMethod("POST");
        jsonRequest.setRequestData(message);
        jsonRequest.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    public static void getFeedbackQuestion(JsonListener jsonListener) {
        String requestUrl;
        Uri uri = Uri.parse(HallRequestUtils.getFeedback2Url());
        Uri.Builder builder = uri.buildUpon();
        builder.appendEncodedPath("/api/questionandanswer/customerHome");
        // Unlike the other requests built on this base URL, this one is a GET with a fixed os
        // query parameter and no body.
        Uri newUri = builder.appendQueryParameter("os", "1").build();
        requestUrl = newUri.toString();

        JsonRequest jsonRequest = new JsonRequest<>(requestUrl,
                jsonListener);
        jsonRequest.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * 反馈的时候通过fromId获取keyId
     *
     * @param key
     * @param jsonListener
     */
    public static void getFeedBackKey(String key, JsonListener jsonListener) {
        String requestUrl;
        Uri uri = Uri.parse(HallRequestUtils.getFeedback2Url());
        Uri.Builder builder = uri.buildUpon();
        builder.appendEncodedPath("/api/customerservicesys/urigetguestkeyid");
        Uri newUri = builder.build();
        requestUrl = newUri.toString();

        JsonRequest jsonRequest = new JsonRequest<>(requestUrl,
                jsonListener);
        jsonRequest.setRequestMethod("POST");
        // The body comes from getGuestIdJsonobject, which places key in its SourceId field.
        jsonRequest.setRequestData(getGuestIdJsonobject(key));
        jsonRequest.setRequestHeaders(HallRequestUtils.getHeaderMap());
        RequestManager.getInstance().sendAsyncRequest(jsonRequest);
    }

    /**
     * Builds a two-part envelope: HeaderFile holds PlatformId and Key, and ParameterContent holds
     * the source id, channel, app version, device details and the current user's id and phone.
     * Fields that are not collected are sent as empty strings.
     */
    private static JSONObject getGuestIdJsonobject(String userid) {
        JSONObject rootObj = new JSONObject();
        JSONObject obj = new JSONObject();
        JSONObject contentObj = new JSONObject();
        try {
            obj.put("PlatformId", Constants.getAppId());
            obj.put("Key", "YOUR_FEEDBACK_KEY");
            rootObj.put("HeaderFile", obj);
            contentObj.put("SourceId", userid);
            contentObj.put("ChannelId", ChannelUtils.getTcyChannel());
            contentObj.put("ChannelVersion", "");
            contentObj.put("AppId", Constants.getAppId());
            contentObj.put("AppVersion", PackageUtilsInCommon.getVersionName());
            contentObj.put("HardSign", UserUtils.getImei());
            contentObj.put("MobileOS", "Android");
            contentObj.put("MobileBrand", Build.BRAND);
            contentObj.put("MobileModel", Build.MODEL);
            contentObj.put("UserId", ApiManager.getHallApi().getUserId());
            contentObj.put("MobilePhone", ProfileManager.getInstance().getUserProfile().getMobile());
            contentObj.put("QQNumber", "");
            contentObj.put("UserIp", "");
            contentObj.put("OsVersion", Build.VERSION.RELEASE);
            contentObj.put("ClassId", "");
            // ParameterContent is attached last. If any getter above throws, the catch below
            // leaves it out, and the method returns an object that holds only whatever had been
            // added before the failure, possibly just HeaderFile.
            rootObj.put("ParameterContent", contentObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootObj;
    }
}
