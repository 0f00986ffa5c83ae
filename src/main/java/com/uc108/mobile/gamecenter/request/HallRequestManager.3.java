package com.uc108.mobile.gamecenter.request;
import android.net.Uri;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ct108.sdk.profile.ProfileManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.database.PortraitImageDataOperator;
import com.uc108.gamecenter.commonutils.utils.Utils;
import com.uc108.hallcommonutils.utils.HallRequestUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.api.profile.bean.PortraitInfo;
import com.uc108.mobile.gamecenter.util.DeviceUtil;
import com.uc108.mobile.tcy.userlibrary.UserUtils;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HallRequestManager {
	
	/**
	 * Turns the JSON reply into onResult(Successed, Message) with both as strings. Missing keys
	 * come through as empty strings.
	 */
	public abstract static class SendWantFlowerListener implements Response.Listener<JSONObject>, Response.ErrorListener {
		private String mytag = "SendWantFlowerListener";
		
		@Override
		public void onResponse(JSONObject jsonObject) {
			// A null body is routed into onError with a synthetic VolleyError, so callers handle
			// one failure path.
			if(jsonObject == null) {
				onError(new VolleyError("responseObject = null"));
				return;
			}
			
			String mMsg = jsonObject.optString("Message");
			String mResult = jsonObject.optString("Successed");
			
			LogUtil.d(mytag + " onResponse() jsonObject = " + jsonObject.toString());
			
			onResult(mResult,mMsg);
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			onError(error);		
		}
		
		public abstract void onResult(String result,String message);	
		public abstract void onError(VolleyError error);	
	}
	
	public void sendWantFlowerMsg(SendWantFlowerListener sendWantFlowerListener, String tag,
			int msgType, String friendID, String msg, String extData){

		String mytag = "SendWantFlowerListener";
		String url = Uri.parse(HallRequestUtils.getUserUrl())
		.buildUpon().appendEncodedPath("/api/Friend/SendFriendMessage")
		.appendQueryParameter("msgType",String.valueOf(msgType))
		.appendQueryParameter("friendID",friendID)
		.appendQueryParameter("message",msg)
		.appendQueryParameter("extData",extData)
		.build().toString();	
		LogUtil.d(mytag + " url = " + url);
			
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, sendWantFlowerListener, sendWantFlowerListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	public void getTopMy(MyGiftListListener myGiftListListener, String tag, String friendID){
		String mytag = "thm_HallRequestManager::getTopMy()";
		
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/usergift/gettopmy")
				.appendQueryParameter("userID",friendID)
				.build().toString();
	
		LogUtil.d(mytag + " url = " + url);
		
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, myGiftListListener, myGiftListListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	public void getTopOther(OtherGiftListListener otherGiftListListener, String tag, String friendID, String myFlowerUserID) {
		
		String mytag = "thm_HallRequestManager::getTopOther()";
		
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/usergift/gettopother")
				.appendQueryParameter("otherid",friendID)
				.appendQueryParameter("userID",myFlowerUserID)
				.build().toString();
	
		LogUtil.d(mytag + " url = " + url);
		
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, otherGiftListListener, otherGiftListListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	public void  addFriendWithFlower(int giftTotalCount,String userId,String msg,
			String userFrom,AddFriendListener stateListener,String tag){
		// Any exception here, including one from the profile or token lookup, is printed and
		// swallowed. No request is queued and the listener is never called.
		try {
			String _accessToken = ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000);
			String url = Uri.parse(HallRequestUtils.getUserUrl())
					.buildUpon().appendEncodedPath("api/friend/AddUser")
					.appendQueryParameter("accessToken",_accessToken)
					.appendQueryParameter("addUserID",userId)
					.appendQueryParameter("flower", String.valueOf(giftTotalCount))
					.appendQueryParameter("Message",msg)
					.appendQueryParameter("source", userFrom)
					.build().toString();
			JsonObjectRequest request	= JsonObjectRequestBuilder.buildRequest(url, stateListener, stateListener, tag);
			LogUtil.e(url);
		    request.putHeader(getHeaderMap());
		    RequestManager.getRequestQueue().add(request);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Any exception while building or queuing the request is printed and swallowed, and the
	 * listener is not called.
	 */
	public void receiveFlower(String receiverUserID,ReceiveFlowerListener receiveFlowerListener,String tag){
		try {
			String url = Uri.parse(HallRequestUtils.getUserUrl())
					.buildUpon().appendEncodedPath("api/friend/AddUserFinish")
					.appendQueryParameter("userID",receiverUserID)
					.build().toString();
			JsonObjectRequest request	= JsonObjectRequestBuilder.buildRequest(url, receiveFlowerListener, receiveFlowerListener, tag);
			LogUtil.e(url);
		    request.putHeader(getHeaderMap());
		    RequestManager.getRequestQueue().add(request);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void giveGoods(GiveGoodsListener goodsListener, String tag, final String friendID, final boolean isFriend, String type, final int number){
		
		// update the local flower count before sending the request
		int tempNum = ApiManager.getProfileApi().getFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId());
		// The local flower count drops by number before the request is queued and does not wait
		// for the response. For example, a balance of 10 with number 3 is stored as 7. A negative
		// number would raise the stored count.
		tempNum -= number;
		ApiManager.getProfileApi().setFlowerNumber(ProfileManager.getInstance().getUserProfile().getUserId(), tempNum);
		
		String mytag = "thm_HallRequestManager::giveGoods(), type = " + type + " & number = " + number;
		
		String appid = String.valueOf(3001);
		String numberStr = String.valueOf(number);
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/UserGoods/GiveGoods")
				.appendQueryParameter("receiveUserID",friendID)
				.appendQueryParameter("goodsType",type)
				.appendQueryParameter("number",numberStr)
				.appendQueryParameter("isfriend",isFriend ? "1" : "0")
				.appendQueryParameter("appid",appid)
				.build().toString();
	
		LogUtil.d(mytag + " url =" + url);
		
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, goodsListener, goodsListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	/**
	 * Takes no parameters. The user is identified only through the headers from getHeaderMap().
	 */
	public void getGoods(GetGoodsListener getGoddsListener,String tag) {
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/user/getinfo2").build().toString();
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, getGoddsListener, getGoddsListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	public void getSpecialGameData(ListSpecialGameListener sharedConfig,String specialID,String tag) {
		String url = Uri.parse(HallRequestUtils.getBaseUrl())
				.buildUpon().appendEncodedPath("api/special/getinfo")
				.appendQueryParameter("id", specialID)
				.appendQueryParameter("imei", UserUtils.getImei())
				.appendQueryParameter("userid", String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId()))
				.build().toString();
		LogUtil.e(url);
		// This is the only request in this class that is queued without getHeaderMap() headers.
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, sharedConfig,sharedConfig,tag);
		RequestManager.getRequestQueue().add(request);
	}
	
	public void getUserInfoById(String userid, UserInfoListener listener, String tag){
		
        String url = Uri.parse(HallRequestUtils.getUserUrl())
        		.buildUpon().appendEncodedPath("api/User/GetInfoByUserId")
        		.appendQueryParameter("userID", userid)
				.build().toString();
        JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
	}
	
	public void getAgentInfo(GetAgentInfoListener agentInfoListener, String tag) {
		
		String url  = Uri.parse(HallRequestUtils.getHappyCoinPayUrl())
				.buildUpon().appendEncodedPath("api/happyCoin/getInterveneSetting").build().toString();
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, agentInfoListener, agentInfoListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	/** 快乐币订单   获取支付所需信息 */
	public void createHappyCoinOrder(JSONObject jsonObjects,CreateHappyCoinOrderListener listener, String tag) {
		String url = Uri.parse(HallRequestUtils.getHappyCoinPayUrl())
					.buildUpon().appendEncodedPath("api/androidCharge/createOrder")
					.build().toString();				
		
		// The given JSON object is passed as the request body, and the URL has no query
		// parameters.
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag , jsonObjects);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	/** 获取支付所需信息 */
	public void createTongbaoOrder(JSONObject object, CreateTongbaoOrderListener listener, String tag) {
		String url = Uri.parse(HallRequestUtils.getPayUrl())
					.buildUpon().appendEncodedPath("api/charge/createOrder")
					.build().toString();
		LogUtil.e(url);
		// The given JSON object is passed as the request body, and the URL has no query
		// parameters.
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag , object);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * 设置用户信息
	 * @param avatars 用户头像列表
	 * @param sex 性别
	 * @param birthday 生日
	 * @param area 地区
	 * @param tag Request的tag
	 * @param listener 监听回调
	 */
	public void setUserInfos(List<PortraitInfo> avatars, String sex, String birthday, String area,
			String tag,SetUserinfosListener listener){
		String url = Uri.parse(HallRequestUtils.getUserUrl())
				.buildUpon().appendEncodedPath("api/user/setuserinfo").build().toString();
		LogUtil.d("THM TEST url = " + url);
		JSONObject paramsObjectAll = new JSONObject();
		JSONObject userPortraitJO = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		// Only the portrait URL of each entry is sent, in list order. An empty list sends an empty
		// PortraitList.
		for(PortraitInfo avatarStr : avatars) {
			jsonArray.put(avatarStr.getPortraitUrl());
		}
		// If any put fails, the request below is still built from whatever fields were set before
		// the failure.
		try {
			userPortraitJO.put("UserId", ProfileManager.getInstance().getUserProfile().getUserId());
			userPortraitJO.put("AccessToken",ProfileManager.getInstance().getUserIdentity().getAccessTokenByGameID(10000));
			userPortraitJO.put("PortraitList", jsonArray);
			userPortraitJO.put("AppID", 3001);
			paramsObjectAll.put("Sex", sex);
			paramsObjectAll.put("Birthday", birthday);
			paramsObjectAll.put("Area", area);
			paramsObjectAll.put("UserPortrait",userPortraitJO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
  		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, paramsObjectAll);
  		request.putHeader(getHeaderMap());
  		RequestManager.getRequestQueue().add(request);
	}
	
	
	public static String getBindErrorMessage(JSONObject object) {
		String errorMsg = "未知的错误消息";
		// A missing Status reads as 0 through optInt. That value, like any code not listed below,
		// returns the default message.
		int statusCode = object.optInt("Status");
		switch ( statusCode ) {
		case -9:
			errorMsg = "推广号提交失败![-9]";
			break;
		case -6:
			errorMsg = "新的推广号不存在";
			break;
		case -5:
			errorMsg = "推广号提交失败![-5]";
			break;
		case -4:
			errorMsg = "已绑定新的推广号，无需再绑定";
			break;
		case -3:
			errorMsg = "该用户已绑定推广号，不能再修改[-3]";
			break;
		case -2:
			errorMsg = "用户ID未在地推系统注册";
			break;
		case -1:
			errorMsg = "推广号提交失败![-1]";
			break;
		default:
			break;
		}
		return errorMsg;
	}
	
	/**
	 * Defaults to headers that include the ditui city. Pass false to the overload to leave it out.
	 */
	public static Map<String, String> getHeaderMap() {
		return getHeaderMap(true);
	}
	
	public static Map<String, String> getHeaderMap(boolean withDituiCity) {
		return HallRequestUtils.getHeaderMap(withDituiCity);
	}
	
	/**
	 * Passes the comment reply on as Status, Area, Time and ID. Missing fields arrive as 0, "" or
	 * 0L through the opt* getters.
	 */
	public static abstract class SendCommentListener implements Response.Listener<JSONObject>, Response.ErrorListener{

		@Override
		public void onResponse(JSONObject jsonObject) {
			// A null body is reported through onError, the same as a network failure.
			if(jsonObject == null) {
				onError(new VolleyError("responseObject = null"));
				return;
			}
			LogUtil.i(jsonObject.toString());
			int mResultState = jsonObject.optInt("Status");
			String mResultArea = jsonObject.optString("Area");
			Long mResultTime = jsonObject.optLong("Time");
			String mResultID = jsonObject.optString("ID");
			onResult(mResultState,mResultArea,mResultTime,mResultID);
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.e(error.toString());
			onError(error);				
		}
			
		public abstract void onResult(int state,String resultArea,Long resultTime,String resultID);
		public abstract void onError(VolleyError error);	
		
	}
	
	
	/**
	 * 
	 * @param type 类型
	 * @param subjectID 需要评论的对象ID
	 * @param content 评论内容
	 */
	public void sendCommentData(SendCommentListener listener,int type,String subjectID,String content,String tag) {
		String userID = String.valueOf(ProfileManager.getInstance().getUserProfile().getUserId());
		String userName = ProfileManager.getInstance().getUserProfile().getNickName();
		String timeStamp = String.valueOf(System.currentTimeMillis());
		//MD5key 要求：MD5( hardID+"|"+userID+"|"+userName+"|"+type+"|"+subjectID+"|"+timestamp+"|"+key );
		String md5KeyStr = DeviceUtil.getHardIdForDitui() + "|" + userID +"|" + userName + "|" + type + "|" + subjectID + "|" + timeStamp + "|YOUR_COMMENT_SIGN_KEY";
		String MD5key = Utils.md5(md5KeyStr);
		ImageData imageData = PortraitImageDataOperator.getUserAvatar(userID);
		String url = Uri.parse(HallRequestUtils.getCommentUrl())
				.buildUpon().appendEncodedPath("api/pl/comment")
				.appendQueryParameter("hardID", DeviceUtil.getHardIdForDitui())
				.appendQueryParameter("userID",userID)
				.appendQueryParameter("userName", userName)
				.appendQueryParameter("type", String.valueOf(type))
				.appendQueryParameter("subjectID", subjectID)
				.appendQueryParameter("content", content)
				.appendQueryParameter("timestamp", timeStamp)
				.appendQueryParameter("md5key", MD5key)
				.appendQueryParameter("headImg", imageData != null ? imageData.url : "")
				.build().toString();				
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag);
        request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
		
	}
	
	/**
	 * Reports the integer Successed field. A reply without it, or with a non-integer value, is
	 * printed and produces no callback.
	 */
	public static abstract class UploadDataListener implements Response.Listener<JSONObject>, Response.ErrorListener {

		@Override
		public void onResponse(JSONObject jsonObject) {
			LogUtil.i(jsonObject.toString());
			if(jsonObject != null) {
				try {
					onResult(jsonObject.getInt("Successed"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.e(error.toString());
			onError(error);	
			
		}
		
		public abstract void onResult(int state);
		public abstract void onError(VolleyError error);	
	}	

	
	/**
	 * Uses "1" as the GamePlay value when none is given.
	 */
	public void uploadSearchKeyword(UploadDataListener listener, List<HotKeyword> keywords, String tag) {
		uploadSearchKeyword(listener, keywords, tag,"1");
	}
	
	/**
	 * Any exception while building the body or queuing the request is printed and swallowed, and
	 * no callback follows.
	 */
	public void uploadSearchKeyword(UploadDataListener listener, List<HotKeyword> keywords, String tag, String gamePlayKey) {
		try {
			String url = Uri.parse(HallRequestUtils.getBaseUrl())
					.buildUpon().appendEncodedPath("api/Statistics/ClientSearchLog")
					.appendQueryParameter("GamePlay ", gamePlayKey)
					.build().toString();
			JSONObject paramsObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();			
			// Each keyword becomes one {Title, ClickNum} entry. An empty list sends an empty
			// ClientSearchList.
			for(HotKeyword appBean : keywords) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("Title", appBean.getTitle());
				jsonObject.put("ClickNum", appBean.getClickNum());
				jsonArray.put(jsonObject);
			}
			paramsObject.put("IMEI", UserUtils.getImei());
			paramsObject.put("ClientSearchList", jsonArray);
			JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url, listener, listener, tag, paramsObject);
			LogUtil.e(url);
			request.putHeader(getHeaderMap());
			RequestManager.getRequestQueue().add(request);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Parses the whole JSON array into HotKeyword objects with Gson. A null body goes to onError
	 * instead.
	 */
	public static abstract class HotKeyWordsListener implements
			Response.Listener<JSONArray>,Response.ErrorListener {
		@Override
		public void onResponse(JSONArray response) {
			if(response == null) {
				onError(new VolleyError("responseObject = null"));
				return;
			}else {
				LogUtil.e(response.toString());
				Gson gson = new Gson();
				List<HotKeyword> baseBeans = 	gson.fromJson(response.toString(), new TypeToken<List<HotKeyword>>(){}.getType());
				onResult(baseBeans);
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			LogUtil.e(error.toString());
			onError(error);			
		}
		public abstract void onError(VolleyError error);
		public abstract void onResult(List<HotKeyword> baseBeans);
	}
	
	/**
	 * Uses "1" as the GamePlay value when none is given.
	 */
	public void getHotKeyWords(HotKeyWordsListener listener, String tag) {
		getHotKeyWords(listener, tag, "1");
	}
	
	public void getHotKeyWords(HotKeyWordsListener listener, String tag, String gamePayKey) {			
		String url = Uri.parse(HallRequestUtils.getBaseUrl())
				.buildUpon().appendEncodedPath("api/PopularSearch/GetPopularSearchList")
				.appendQueryParameter("GamePlay", gamePayKey)
				.build().toString();
		LogUtil.e(url);		
        JsonArrayRequest request = JsonObjectRequestBuilder.buildJsonArrayRequest(url, listener, listener, tag);
        request.putHeader(getHeaderMap());
        RequestManager.getRequestQueue().add(request);
	}
	
	public abstract static class NoticeListener implements Response.Listener<JSONObject>, Response.ErrorListener {
		@Override
		public void onErrorResponse(VolleyError error) {
			onError(error);			
		}

		@Override
		public void onResponse(JSONObject response) {
			// Every missing or mistyped key (Data, Successed or Message) ends up in this catch. In
			// that case no callback fires at all.
			try {
				Gson gson = new Gson();
				List<Message> mMessages = gson.fromJson(
						response.getString("Data"),
						new TypeToken<List<Message>>() {
						}.getType());
				boolean status = response.getBoolean("Successed");				
				response.getString("Message");
				onResult(mMessages, status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		public abstract void onError(VolleyError error);
		public abstract void onResult(List<Message> mData, boolean status);

	}

	/**
	 * The response is read by NoticeListener, which expects Data as a JSON string holding a list
	 * of Message.
	 */
	public void getNoticeData(NoticeListener noticeListener, String tag) {
		String url = Uri.parse(HallRequestUtils.getBaseUrl()).buildUpon()
				.appendEncodedPath("api/news/GetTcyAppNotice").build()
				.toString();
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url,
				noticeListener, noticeListener, tag);
		request.putHeader(getHeaderMap());
		RequestManager.getRequestQueue().add(request);
	}
	

	public void addFlowerNumber(AddFlowerListListener listener, String userID,
			String tag) {
		String url = Uri.parse(HallRequestUtils.getChoujiangUrl()).buildUpon()
				.appendEncodedPath("api/Signin/Sign")
				.appendQueryParameter("userID", userID).build().toString();
		LogUtil.txtd("HMT HallRequestManager addFlowerNumber url =" + url);
		LogUtil.e(url);
		JsonObjectRequest request = JsonObjectRequestBuilder.buildRequest(url,
				listener, listener, tag);
		request.putHeader(getHeaderMap());
		request.setTag(tag);
		RequestManager.getRequestQueue().add(request);
	}
	
	/**
	 * Reads Successed, Message and, on success only, Data.Number from the sign-in reply.
	 */
	public static abstract class AddFlowerListListener implements
				Response.Listener<JSONObject>,Response.ErrorListener {
  
		@Override
		public void onResponse(JSONObject jsonObject) {
			boolean result = jsonObject.optBoolean("Successed");
			String msg = jsonObject.optString("Message");
			int number = 0;
			// If Successed is true but Data is missing, the method returns without calling
			// onResult or onError, so the caller gets no callback. If Successed is false, number
			// stays 0 and only the message is passed on.
			if(result){
                JSONObject jo = jsonObject.optJSONObject("Data");
                if(jo==null){
                    return;
                }
				number = jo.optInt("Number");
			}
			onResult(result, number, msg);
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
            LogUtil.e(error.toString());
			onError(error);	
			
		}
		
		public abstract void onResult(boolean result, int number , String message);
		public abstract void onError(VolleyError error);
	}
}
