/*
 * Answers friend-list questions against the in-memory GlobalData.friendlist and sends chat
 * messages to friends through SnsBase. The lookup helpers go through getFriendData, a linear scan
 * by FriendId, so they share its null-on-miss behaviour. getRecomFriend builds stranger
 * recommendations from JSON files under the app's files directory and drops current friends. The
 * send helpers return null instead of a ChatMessage for a friend flagged deleted.
 */
package com.uc108.mobile.gamecenter.friendmodule.utils;

import android.text.TextUtils;

import com.ct108.sdk.profile.ProfileManager;
import com.ct108.tcysdk.data.GlobalData;
import com.ct108.tcysdk.data.struct.FriendData;
import com.ct108.tcysdk.data.struct.SearchUserData;
import com.ct108.tcysdk.sns.SnsBase;
import com.ctsnschat.chat.ctchatenum.ChatType;
import com.ctsnschat.chat.ctchatenum.Type;
import com.ctsnschat.chat.model.ChatMessage;
import com.ctsnschat.chat.model.ChatTextMessageBody;
import com.ctsnschat.chat.util.CtSnsVoiceRecorder;
import com.uc108.gamecenter.commondata.CtGlobalDataCenter;
import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.gamecenter.commonutils.utils.FileUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.apimanager.ApiManager;
import com.uc108.mobile.api.gamelibrary.bean.AppBeanData;
import com.uc108.mobile.gamecenter.friendmodule.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendUtils {
    /**
     * Returns true only for an entry that is found and not flagged deleted; unknown ids give
     * false.
     */
    public static boolean isFriendAndNotDeleted(String userId){
        FriendData fData = getFriendData(userId);
        return null != fData && fData.FriendId.equals(userId)&&!fData.isDeleted;
    }

    /**
     * Unlike isFriendAndNotDeleted, a deleted entry still counts: this is true whenever
     * getFriendData finds any entry for the id.
     */
    public static boolean isInFriendList(String userId){
        FriendData data = getFriendData(userId);
        return data != null  && data != null;
    }



    /**
     * Returns the first entry whose FriendId equals userId, or null when the list is null or has
     * no match; a null userId never matches because equals is called on FriendId.
     */
    public static FriendData getFriendData(String userId){
        List<FriendData> friendDatas = GlobalData.friendlist;
        if(friendDatas != null){
            for(FriendData data : friendDatas){
                if(data.FriendId.equals(userId)){
                    return data;
                }
            }
        }
        return null;
    }


    /**
     * For each installed game, scans <files dir>/<abbreviation>/, parses each file whose name
     * starts with "StrangerData_" plus the user id, and turns each element of its "list" array
     * into a SearchUserData. Results are keyed by user name, so one name seen in several games or
     * files yields one entry.
     */
    public static List<SearchUserData> getRecomFriend(List<String> installPluginGameList,String userID){
        List<SearchUserData>recomFriendList;
        String basePath=CtGlobalDataCenter.applicationContext.getFilesDir().getAbsolutePath()+"/";
        Map<String,SearchUserData>recomFriendMap=new HashMap<String,SearchUserData>();
        // A null or empty game list returns a new empty list without touching the file system.
        if (CollectionUtils.isEmpty(installPluginGameList)){
            recomFriendList = new ArrayList<>();
            return recomFriendList;
        }

        for (String gameabbreviation:installPluginGameList){
            File folder_re = new File(basePath+gameabbreviation);
            String[] strFileNames;
            // Games without a data folder are skipped.
            if(folder_re.exists()){
                strFileNames = folder_re.list();
            }else {
                continue;
            }
            for (String fileName:strFileNames){
                if (fileName.startsWith("StrangerData_"+userID)){
                    File recomFile=new File(basePath+gameabbreviation+"/"+fileName);
                    try {
                        JSONObject jobj = new JSONObject(FileUtils.readStrFromFile(recomFile));
                        JSONArray jmsgArr = jobj.getJSONArray("list");
                        for (int i=0;i<jmsgArr.length();i++){
                            SearchUserData searchUserData=new SearchUserData();
                            searchUserData.FriendName = jmsgArr.getJSONObject(i).getString("userName");
                            // The file's time is multiplied by 1000 before it is stored, so 1600
                            // becomes 1600000; the merge and the sort below compare these scaled
                            // values.
                            searchUserData.time=jmsgArr.getJSONObject(i).getLong("time")*1000;
                            searchUserData.PortraitUrl = jmsgArr.getJSONObject(i).getString("url");
                            searchUserData.FriendId= String.valueOf(jmsgArr.getJSONObject(i).getLong("userId"));
                            searchUserData.Sex=jmsgArr.getJSONObject(i).getInt("sex");
                            boolean isFriend = isFriendAndNotDeleted(searchUserData.FriendId);
                            // The app lookup runs once per entry; when the hall returns no app for
                            // the abbreviation, OnAppName stays unset.
                            AppBeanData appBeanData=(AppBeanData) ApiManager.getHallApi().getAppBeanByAbbreviation(gameabbreviation);//获取对应包名的Appdata
                            if(appBeanData!=null){
                                searchUserData.OnAppName=appBeanData.gameName;
                            }
                            // Only current, non-deleted friends are dropped; a friend flagged
                            // deleted is still recommended.
                            if (!isFriend){
                                if (recomFriendMap.get(searchUserData.FriendName)!=null){
                                    // On a name collision the entry with the smaller time is kept:
                                    // an existing 5000 is replaced by a new 3000, while an
                                    // existing 3000 is not replaced by a new 5000.
                                    if (recomFriendMap.get(searchUserData.FriendName).time>searchUserData.time){
                                        recomFriendMap.put(searchUserData.FriendName,searchUserData);
                                    }
                                }else {
                                    recomFriendMap.put(searchUserData.FriendName,searchUserData);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A malformed or unreadable file is logged and skipped, but entries parsed
                        // from it before the failure stay in the map.
                        LogUtil.e(e);
                        e.printStackTrace();
                    } catch (IOException e) {
                        LogUtil.e(e);
                        e.printStackTrace();
                    }

                }
            }

        }
        recomFriendList = new ArrayList<>(recomFriendMap.values());
        Comparator<SearchUserData> comparator=new Comparator<SearchUserData>() {
            @Override
            public int compare(SearchUserData lhs, SearchUserData rhs) {
                // Sorts by descending time, so the most recent entry comes first; Collections.sort
                // is stable, so equal times keep the HashMap's iteration order, which is
                // unspecified.
                return (lhs.time==rhs.time)?0:(lhs.time>rhs.time)?-1:1;
            }
        };
        Collections.sort(recomFriendList,comparator);
        return recomFriendList;
    }
    public static String getFriendName(String friendId){
        FriendData friendData = getFriendData(friendId);
        if(null == friendData){
            return "";
        }else{
            // With a remark both parts are shown, e.g. remark "Bob" and name "bob88" give
            // "Bob(bob88)"; without one, only FriendName is returned, and an unknown id gives an
            // empty string.
            return TextUtils.isEmpty(friendData.Remark)?friendData.FriendName:friendData.Remark+"("+friendData.FriendName+")";
        }

    }

    public static String getShowName(String friendId){

        FriendData friendData = getFriendData(friendId);
        if(null == friendData){
            return "";
        }else{
            // Same lookup as getFriendName, but when a remark exists it is shown on its own.
            return TextUtils.isEmpty(friendData.Remark)?friendData.FriendName:friendData.Remark;
        }
    }
    /**
     * friendData must not be null here; a deleted friend yields null and SnsBase is not called.
     * The picture and text senders below follow the same rule.
     */
    public static ChatMessage sendVoiceMessage(CtSnsVoiceRecorder ctSnsVoiceRecorder, FriendData friendData){
        if(friendData.isDeleted){
            return null;
        }else{
            return SnsBase.sendVoiceMessage(ctSnsVoiceRecorder, friendData.FriendId);

        }
    }


    public static ChatMessage sendPictureMessage(String filePath, FriendData friendData){
        if(friendData.isDeleted){
            return null;
        }else{
            return SnsBase.sendImageMessage(filePath,friendData.FriendId);

        }
    }
    public static ChatMessage sendTextMessage(String text, FriendData friendData){
        if(friendData.isDeleted){
            return null;
        }else{
            return SnsBase.sendTextMessage(text,friendData.FriendId);

        }
    }

    /**
     * Builds the ChatMessage directly and attaches attributeJson with TypeId 1002, which
     * MsgUtils.isFlowerMsg recognises. Unlike the other senders, a null friendData is accepted and
     * gives null.
     */
    public static ChatMessage sendFlowerTextMsg(int sendFlowerNum,FriendData friendData){
        if(friendData==null||friendData.isDeleted){
            return null;
        }
        // The receiver-facing body is the count placed between two string resources; the
        // sender-side wording goes into ExtData as MyMsgText.
        String msgSendStr = CtGlobalDataCenter.applicationContext.getString(R.string.chat_he_sendflower_to_me) + sendFlowerNum + CtGlobalDataCenter.applicationContext.getString(R.string.chat_flower_number);
        ChatMessage sendMessage = ChatMessage.getInstance(true, Type.TXT);
        sendMessage.to =friendData.FriendId;
        sendMessage.chatType = ChatType.Chat;
        ChatTextMessageBody chatTextMessageBody = new ChatTextMessageBody();
        chatTextMessageBody.setMessage(msgSendStr);
        sendMessage.chatMessageBody = chatTextMessageBody;
        JSONObject attrJson = new JSONObject();
        try {
            attrJson.put("TypeId", 1002);
            JSONObject extData = new JSONObject();
            extData.put("MsgType", 1002);
            extData.put("UserID", ApiManager.getHallApi().getUserId());
            extData.put("UserName", ProfileManager.getInstance().getUserProfile().getUsername());
            extData.put("Number", sendFlowerNum);
            extData.put("Portrait", ApiManager.getHallApi().getMyAvatar());
            String myMsgSendStr = CtGlobalDataCenter.applicationContext.getString(R.string.chat_i_sendflower_to_him) + sendFlowerNum + CtGlobalDataCenter.applicationContext.getString(R.string.chat_flower_number);
            extData.put("MyMsgText", myMsgSendStr);
            // ExtData is stored as a JSON string rather than a nested object, so a reader must
            // parse it a second time.
            attrJson.put("ExtData", extData.toString());
            sendMessage.attributeJson=attrJson;
        } catch (Exception e1) {
            // If building the attributes throws, the message is still sent below without this
            // attributeJson being assigned.
            e1.printStackTrace();
        }
        // The returned object is the same instance that was handed to SnsBase.sendMessage.
        SnsBase.sendMessage(sendMessage);
        return sendMessage;
    }
}
