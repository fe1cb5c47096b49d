/*
 * Reads and writes the local friend list through a fresh UserFriendListDaoIMPL on each call. It
 * also fetches a user by account from imUserInfoUrl in two ways. addUserFriendByPush stores the
 * fetched friend, or records the id in the "addFriendList" preference. getUserFromService hands
 * the result to a callback that is always run on the main thread through a Handler. getMyInfo
 * finds the current account in the same friend store.
 */
package com.hyphenate.easeui.utils;

import android.os.Handler;
import android.os.Looper;

import com.lordefen.basemodule.common.MBCApplication;
import com.hyphenate.easeui.modelimpl.UserFriendListDaoIMPL;
import com.hyphenate.easeui.service.UserInfoCallback;

import app.user.BaseResponse;
import app.user.SearchUserFriendResponse;
import app.user.UserInfo;

import app.net.request.HttpRequestManager;

import app.util.ApiConfig;
import app.util.LogUtils;
import app.util.PreferenceHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 用户对好友列表的相关事件
 *
 */
public class UserFriendEventHelper {
    private static UserFriendEventHelper instance;

    private UserFriendEventHelper() {
    }

    public static UserFriendEventHelper getInstance() {
        if (instance == null) {
            synchronized (UserFriendEventHelper.class){
                instance = new UserFriendEventHelper();
            }
        }
        return instance;
    }

    /**
     * 更新用户信息
     * @param info
     */
    public void updateUserInfo(UserInfo info) {
        // Writes the whole record, whereas the three-argument overload changes one column.
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        listDao.updateUserFriend(info);
    }

    /**
     * 更新用户的单个字段
     * @param account 用户账号
     * @param key 字段
     * @param value 字段值
     */
    public void updateUserInfo(String account, String key, String value) {
        // The key is used as the column name unchanged; for example, IMPushImageUtils passes
        // "avatar".
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        listDao.updateUserInfo(account, key, value);
    }

    /**
     * 用推送的形式获取好友信息(接收到同意好友申请命令)
     * 添加到本地好友列表中
     * @param friendID
     */
    public void addUserFriendByPush(final String friendID) {
        LogUtils.push("处理推送收到的同意好友申请消息", friendID);
        // The log line runs before this check, so a null id is still logged, but nothing is
        // requested.
        if (friendID == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", friendID);
        // The friend is stored from inside the response callback, not on the calling thread.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.imUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("通过推送获取好友信息失败", e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String strResponse = response.body().string();
                BaseResponse baseResult = ApiConfig.parseJSON(strResponse, SearchUserFriendResponse.class);
                LogUtils.ajax("通过推送获取好友信息成功", strResponse);
                // A result that cannot be parsed as a friend, or whose code is not "1", is not
                // lost. Its id is appended to "addFriendList" with a trailing comma, for example
                // "a," then "a,b,". Repeated failures for the same id append it again. A network
                // failure in onFailure is only logged and not recorded.
                if(baseResult instanceof SearchUserFriendResponse && "1".equals(baseResult.getCode())){

                    SearchUserFriendResponse friendInfo = (SearchUserFriendResponse) baseResult;
                    addUserFriend(friendInfo.getResult());
                }else {
                    //获取失败时记录待添加的好友
                    String addFriendList = PreferenceHelper.getInstance().getValueFromPreferences("addFriendList", "");
                    addFriendList = addFriendList + friendID + ",";
                    PreferenceHelper.getInstance().setValueToPreferences("addFriendList", addFriendList);
                }
            }
        });
    }
    /**
     * 向本地添加好友
     * @param info
     */
    public void addUserFriend(UserInfo info) {
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        listDao.insertUserFriend(info);
    }

    /**
     * 获取自己的信息
     * @return
     */
    public UserInfo getMyInfo() {
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        return listDao.getUserFriendByID(PreferenceHelper.getInstance().getCurrentUserAccount());
    }

    /**
     * 从服务器获取用户信息
     * @param userID
     */
    public void getUserFromService(final String userID, final UserInfoCallback callback) {
        LogUtils.live("获取用户信息", userID);
        // A null id returns without calling either onSuccess or onFailed, so the callback is never
        // told.
        if (userID == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("account", userID);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.imUserInfoUrl, 1, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.live("获取用户信息", e.toString());
                // Posting to the main looper makes the callback run on the main thread, as it does
                // in every branch below.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable(){
                    @Override
                    public void run() {
                        callback.onFailed();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String strResponse = response.body().string();
                final BaseResponse baseResult = ApiConfig.parseJSON(strResponse, SearchUserFriendResponse.class);
                LogUtils.live("获取用户信息", strResponse);
                // Success needs both the friend response type and code "1"; any other code or type
                // leads to onFailed.
                if(baseResult instanceof SearchUserFriendResponse){
                    if(baseResult.getCode().equals("1")){
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                // baseResult is final so the runnable can capture it, and the cast
                                // happens on the main thread just before delivery.
                                SearchUserFriendResponse friendInfo = (SearchUserFriendResponse) baseResult;
                                callback.onSuccess(friendInfo.getResult());
                            }
                        });
                    }else{
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                callback.onFailed();
                            }
                        });
                    }
                }else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable(){
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取所有的好友列表
     * @return
     */
    public List<UserInfo> getAllUserFriend() {
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        return listDao.getUserFriends();
    }

    /**
     * 根据id从本地查询好友信息
     * @param userID
     * @return
     */
    public UserInfo getUserByID(String userID) {
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        return listDao.getUserFriendByID(userID);
    }

    /**
     * 从本地搜索好友信息
     * @param keyword
     * @return
     */
    public List<UserInfo> searchFriends(String keyword) {
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        return listDao.searchFriends(keyword);
    }

    /**
     * 删除用户
     * @param userId
     */
    public void deleteUser(String userId) {
        // The log line runs before the DAO is opened, so the attempt is recorded even if the
        // delete fails.
        LogUtils.db("删除用户", userId);
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        // Removes only this user's friend row.
        listDao.deleteUserFriend(userId);
    }

    /**
     * 删除好友列表
     */
    public void dropTable() {
        // Logs the logged-in user, then drops the whole friend list store.
        LogUtils.db("删除好友列表 当前登录用户为", IMHelper.getInstance().getLoginUser());
        UserFriendListDaoIMPL listDao = new UserFriendListDaoIMPL(MBCApplication.getContext());
        listDao.dropTable();
    }
}
