package presenter;

import java.io.File;

/**
 * Completes or changes the user's profile: avatar upload, then name, gender and avatar.
 */
public interface ImprovePresenter {
    void upLoadAvatar(File avatar);

    void updateUserInfo(String nick, String gender, String serverId);
}
