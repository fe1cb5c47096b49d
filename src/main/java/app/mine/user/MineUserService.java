/*
 * Exposes the logged-in user's record through UserService. It is registered with ARouter at
 * /mine/user, so other modules reach it by path.
 */
package app.mine.user;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.basemodule.service.UserService;

import app.user.UserInfo;

/**
 * The logged-in user's own row of the friend table.
 */
@Route(path = "/mine/user")
public class MineUserService implements UserService {

    /**
     * Reads and updates both go to the UserFriendEventHelper singleton; this class holds no state.
     */
    @Override
    public UserInfo getLoginUser() {
        return UserFriendEventHelper.getInstance().getMyInfo();
    }

    @Override
    public void updateUserInfo(UserInfo user) {
        UserFriendEventHelper.getInstance().updateUserInfo(user);
    }

    /**
     * Nothing to set up, because all state lives in that helper.
     */
    @Override
    public void init(Context context) {
    }
}
