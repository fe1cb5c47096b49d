package app.search.presenter;

public interface SearchService {
    /**
     * 搜索网络好友
     * @param key
     */
    void searchInterentUser(String key,String echo_name);

    /**
     * 搜索网络群
     * @param key
     */
    void searchInterentGroup(String key);

    /**
     * 搜索本地联系人
     * @param key
     */
    void searchLocalUser(String key);

    /**
     * 搜索本地群组
     * @param key
     */
    void searchLocalGroup(String key);

    /**
     * 搜索本地消息
     * @param key
     */
    void searchLocalMessage(String key);

}
