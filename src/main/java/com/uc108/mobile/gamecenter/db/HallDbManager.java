/*
 * Wraps the shared DAO singleton for three tables: tcyapp_message, loginNoUpgrade and
 * search_count. Every method catches any exception from the DAO and prints or logs it, so callers
 * get an empty list, a default map, null, false or no effect instead of an error. Messages can be
 * listed, inserted, replaced, deleted, marked read and compared with incoming lists.
 * loginNoUpgrade keeps a per-user count and timestamp. search_count keeps a click count per
 * keyword and type, which replaceKeyWord raises by first reading the old row through getKeyWord.
 */
package com.uc108.mobile.gamecenter.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.uc108.gamecenter.commonutils.utils.CollectionUtils;
import com.uc108.hallcommonutils.utils.LogUtil;
import com.uc108.mobile.api.friend.bean.Message;
import com.uc108.mobile.api.hall.bean.HotKeyword;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;
import com.uc108.mobile.gamecenter.bean.LoginNoUpgrade;
import com.uc108.mobile.gamecenter.bean.SearchCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HallDbManager {


    /**
     * 构造消息列表
     *
     * @return
     */
    public static List<Message> getMessages() {
        // If findAll throws, this empty list is what the caller gets; otherwise the DAO result is
        // returned as it is.
        List<Message> messageList = new ArrayList<>();
        try {
            messageList = CommonDaoSupportImpl.getInstance().findAll(Message.class, "tcyapp_message");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return messageList;
    }

    public static void markAllMsgRead() {
        ContentValues cv = new ContentValues();
        // The update passes no where clause or arguments, so it is not limited to any message id.
        cv.put("is_read", "1");
        try {
            CommonDaoSupportImpl.getInstance().update("tcyapp_message", cv, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * 创建信息
     *
     * @return
     */
    public static void insertIntoMessage(List<Message> messageList) {
        try {
            // CONFLICT_IGNORE skips an incoming message that clashes with a stored row on a
            // constraint, leaving the stored row as it was.
            CommonDaoSupportImpl.getInstance().insertWithOnConflict("tcyapp_message", messageList, SQLiteDatabase.CONFLICT_IGNORE);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * 创建信息
     *
     * @return
     */
    public static void replaceIntoMessage(Message message) {
        try {
            // Unlike insertIntoMessage, replace lets the given message take the place of a
            // conflicting stored row.
            CommonDaoSupportImpl.getInstance().replace("tcyapp_message", message);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * 删除消息
     *
     * @return
     */
    public static void delMessage(int messageID) {
        try {
            // The id is bound to the id=? clause as a string argument, so messageID 5 deletes only
            // rows whose id is 5.
            CommonDaoSupportImpl.getInstance().delete("tcyapp_message", "id=?", new String[]{String.valueOf(messageID)});
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * 删除所有消息
     *
     * @return
     */
    public static void delAllMessage() {
        try {
            CommonDaoSupportImpl.getInstance().clearTable("tcyapp_message");
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * 获取数据库未读信息个数
     *
     * @return
     */
    public int getUnReadMessageCount() {
        // Counts rows whose is_read is 0. A thrown query leaves this empty list and a null result
        // falls back to count, so both paths give 0.
        List<Message> messages = new ArrayList<>();
        int count = 0;
        try {
            messages = CommonDaoSupportImpl.getInstance().find(Message.class, "tcyapp_message", null, "is_read=?", new String[]{"0"}, null, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        return messages != null ? messages.size() : count;
    }

    /**
     * Returns true when some non-null incoming message has an id that no stored message has. It
     * also returns true when the incoming list is not empty but the table is empty or unreadable.
     * For example, stored ids 1 and 2 with incoming 2 and 3 gives true at 3, while incoming 1
     * alone gives false. An empty incoming list gives false.
     */
    public static boolean hasNewMessage(List<Message> messages) {
        if (!CollectionUtils.isEmpty(messages)) {
            List<Message> messageList = new ArrayList<>();
            try {
                messageList = CommonDaoSupportImpl.getInstance().findAll(Message.class, "tcyapp_message");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e);
            }
            if (CollectionUtils.isNotEmpty(messageList)) {
                for (Message messageSource : messages) {
                    if (messageSource != null) {
                        boolean isNew = true;
                        for (Message message : messageList) {
                            if (message != null && messageSource.getId().equals(message.getId())) {
                                isNew = false;
                            }
                        }
                        if (isNew) {
                            return true;
                        }
                    }
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询用户未升级弹窗
     *
     * @param userId
     * @return
     */
    public static Map<String, Object> getUserLoginNoUpgradeTimes(String userId) {
        Map<String, Object> map = new HashMap<>();
        // These defaults of 0 times and 0L timeMills stand when the user has no row or the lookup
        // fails, so callers always find both keys.
        map.put("times", 0);
        map.put("timeMills", 0L);
        LoginNoUpgrade loginNoUpgrade = null;
        try {
            loginNoUpgrade = CommonDaoSupportImpl.getInstance().findSingle(LoginNoUpgrade.class, "loginNoUpgrade", "userId=?", new String[]{userId});

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        if (loginNoUpgrade != null) {
            map.put("times", loginNoUpgrade.times);
            map.put("timeMills", loginNoUpgrade.timeMills);
        }
        return map;
    }

    /**
     * 修改用户未升级弹窗
     *
     * @param userId
     * @param times
     * @param timeMills
     */
    public static void replaceUserLoginNoUpgradeTimes(String userId, int times, long timeMills) {
        LoginNoUpgrade loginNoUpgrade = new LoginNoUpgrade();
        loginNoUpgrade.useId = userId;
        loginNoUpgrade.times = times;
        loginNoUpgrade.timeMills = timeMills;
        try {
            // replace writes one row for the user, overwriting a conflicting earlier row, so times
            // and timeMills are set to the given values rather than added to.
            CommonDaoSupportImpl.getInstance().replace("loginNoUpgrade", loginNoUpgrade);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
    }

    /**
     * 获取指定类型的最近搜索条目
     *
     * @param clickType
     * @return
     */
    public static List<HotKeyword> getKeyWordsList(String clickType) {
        // Each non-null search_count row of the given type becomes a HotKeyword, with the keyword
        // as title and the count as click number, in query order. A failed query leaves the list
        // empty.
        List<HotKeyword> hotKeywordList = new ArrayList<>();
        List<SearchCount> searchCounts = new ArrayList<>();
        try {
            searchCounts = CommonDaoSupportImpl.getInstance().find(SearchCount.class, "search_count", null, "type=?", new String[]{clickType}, null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (CollectionUtils.isNotEmpty(searchCounts)) {
            for (SearchCount searchCount : searchCounts) {
                if (searchCount != null) {
                    HotKeyword hotKeyword = new HotKeyword();
                    hotKeyword.setTitle(searchCount.keyword);
                    hotKeyword.setClickNum(searchCount.count);
                    hotKeywordList.add(hotKeyword);
                }
            }
        }
        return hotKeywordList;
    }

    /**
     * Raises the click count by one. An existing keyword with count 4 is written back with 5; one
     * not found, or whose lookup failed, starts at 1. The row is then stored with replace.
     */
    public static void replaceKeyWord(String mKeyWord, String clickType) {
        SearchCount searchCount = new SearchCount();
        HotKeyword result = getKeyWord(mKeyWord, clickType);
        if (result != null) {
            searchCount.type = clickType;
            searchCount.keyword = mKeyWord;
            searchCount.count = result.getClickNum() + 1;
        } else {
            searchCount.type = clickType;
            searchCount.keyword = mKeyWord;
            searchCount.count = 1;
        }

        try {
            CommonDaoSupportImpl.getInstance().replace("search_count", searchCount);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }

    }

    public static HotKeyword getKeyWord(String mKeyWord, String clickType) {
        HotKeyword hotKeyword = null;
        SearchCount searchCount = null;
        try {
            // Keyword and type are bound together, so the same keyword under another type is a
            // separate row. The method returns null when no row matches.
            searchCount = CommonDaoSupportImpl.getInstance().findSingle(SearchCount.class, "search_count", "keyword=?AND type=?", new String[]{mKeyWord, clickType});

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(e);
        }
        if (searchCount != null) {
            hotKeyword = new HotKeyword();
            hotKeyword.setClickNum(searchCount.count);
            hotKeyword.setTitle(searchCount.keyword);
        }
        return hotKeyword;
    }

    /**
     * Returns true only when at least one row of that type was deleted. No matching rows and a
     * thrown exception both give false.
     */
    public static boolean delAllKeyword(String clickType) {
        int result = 0;
        try {
            result = CommonDaoSupportImpl.getInstance().delete("search_count", "type=?", new String[]{clickType});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result < 1) {
            return false;
        }
        return true;
    }

}
