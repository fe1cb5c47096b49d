/*
 * Declares the About screen's server actions implemented by AboutPresenter.
 */
package app.mine.presenter;

public interface AboutView {
    //获取系统消息列表
    void getSysList();
    //获取信息未读数
    void getUnReadMessageCount();

    void updateAboutApp();

    void getBaseSetting();
}
