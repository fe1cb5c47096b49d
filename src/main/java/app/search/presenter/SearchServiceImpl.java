/*
 * Runs user and group searches and reports each outcome to the SearchResultListener given at
 * construction, with a status string as the first argument. That status is "1" for success, a
 * server code or "0" for no result, and "error" for a transport failure. Network searches post the
 * keyword under "keywords" through HttpRequestManager and parse the reply in a callback. Local
 * searches query the friend and group helpers directly and answer at once.
 */
package app.search.presenter;

import com.lordefen.searchmodule.search.activity.SearchResultListener;
import com.hyphenate.easeui.utils.GroupEventHelper;
import com.hyphenate.easeui.utils.UserFriendEventHelper;

import app.user.BaseResponse;
import app.user.GroupInfo;
import app.user.GroupListResponse;
import app.user.ModelResponse;
import app.user.SearchUserFriendResponse;
import app.user.UserInfo;

import app.net.request.HttpRequestManager;
import app.util.ApiConfig;
import app.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SearchServiceImpl implements SearchService {

    /**
     * This single listener receives every result; it is set once in the constructor and read
     * without a null check by every callback.
     */
    SearchResultListener searchView;

    public  SearchServiceImpl(SearchResultListener searchView){
        this.searchView = searchView;
    }

    /**
     * search相关
     * 搜索好友
     */
    @Override
    public void searchInterentUser(String key,final String echo_name) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("keywords",key);
        // Results reach the listener only through this callback; the method itself returns
        // nothing.
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.userSearchUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("搜索好友失败",e.toString());
                // Unlike the group search, this passes the exception object itself rather than its
                // text, so the listener's second argument changes type with the status.
                searchView.userInternetResult("error", e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string because an OkHttp body can be consumed only
                // once, and the text may need a second parse below.
                String responseText = response.body().string();
                BaseResponse baseResponse = ApiConfig.parseJSON(responseText, SearchUserFriendResponse.class);
                // The instanceof test also rejects a null parse result, which sends it to the
                // error path instead of a failing cast.
                if(baseResponse instanceof SearchUserFriendResponse && baseResponse.getCode().equals("1")){
                    SearchUserFriendResponse newFriendResponse = (SearchUserFriendResponse)baseResponse;
                    searchView.userInternetResult("1", newFriendResponse.getResult());
                }else {
                    // An error reply {code, result{msg}} also parses as a user, so it is read again.
                    ModelResponse modelResponse = (ModelResponse)ApiConfig.parseJSON(responseText, ModelResponse.class);
                    LogUtils.ajax("搜索好友失败", modelResponse.getResult().getMsg());
                    // The server's own code and message are forwarded unchanged, so the listener
                    // can see codes other than "1" and "error" here.
                    searchView.userInternetResult(modelResponse.getCode(), modelResponse.getResult().getMsg());
                }
            }
        });
    }

    /***
     * 搜索群组
     */
    @Override
    public void searchInterentGroup(String key) {
        HashMap<String,Object> map = new HashMap<>();
        map.put("keywords",key);
        HttpRequestManager.getInstance().generatePostRequest(ApiConfig.groupSearchUrl, 1, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.ajax("搜索群组失败",e.toString());
                searchView.groupInternetResult("error", e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseText = response.body().string();
                // The raw reply is logged before parsing, so replies that fail to parse still
                // appear in the log.
                LogUtils.ajax("搜索群组结果",responseText);
                GroupListResponse groupListResponse = (GroupListResponse) ApiConfig.parseJSON(responseText, GroupListResponse.class);
                // Both branches forward the parsed result; they differ only in the status, which
                // is "1" or the server's own code.
                if(groupListResponse.getCode().equals("1")){
                    searchView.groupInternetResult("1", groupListResponse.getResult());
                }else{
                    searchView.groupInternetResult(groupListResponse.getCode(), groupListResponse.getResult());
                }
            }
        });
    }

    /**
     * 本地搜索联系人
     * @param key
     */
    @Override
    public void searchLocalUser(String key) {
        List<UserInfo> userInfoList = UserFriendEventHelper.getInstance().searchFriends(key);
        // A null list and an empty list both count as not found and produce status "0" with a
        // message in place of a list.
        if(userInfoList != null && userInfoList.size() !=0 ){
            searchView.userLocalResult("1", userInfoList);
        }else{
            searchView.userLocalResult("0", "没有找到相关用户信息");
        }
    }

    @Override
    public void searchLocalGroup(String key) {
        List<GroupInfo> groupInfos = GroupEventHelper.getInstance().searchGroup(key);
        // Only null counts as not found here, so an empty list is still reported with status "1",
        // unlike the user search above.
        if(groupInfos != null){
            searchView.groupLocalResult("1", groupInfos);
        }else{
            searchView.groupLocalResult("0", "没有找到相关群信息");
        }
    }

    /**
     * 本地搜索消息
     * @param key
     */
    @Override
    public void searchLocalMessage(String key) {

    }

}
