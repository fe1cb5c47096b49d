/*
 * Robolectric test of completing a profile: after a fresh login it opens the improve screen
 * through ARouter, picks an avatar through the gallery picker, chooses a gender in a dialog, types
 * a nickname and saves. The result is checked twice, in the app's cached user info and on the
 * server, read by a Peer that reuses the app's stored access and auth tokens.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.minemodule.improve.view.ImprovePersonActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import app.user.UserInfo;
import app.util.PreferenceHelper;
import cn.finalteam.galleryfinal.GalleryPickActivity;

public class ProfileTest extends AppTest {

    @Test
    public void profileIsCompletedWithAvatarGenderAndNickname() throws Exception {
        String me = Backend.login(LoginTest.newMobile());
        ARouter.getInstance().build("/base/ImprovePersonActivity").navigation();
        ImprovePersonActivity improve = Backend.next(ImprovePersonActivity.class);

        improve.findViewById(R.id.avatar_perfect).performClick();
        Activity picker = Backend.next(GalleryPickActivity.class);
        // The picker has started an activity for a result itself; its intent is kept so the fake
        // result can be delivered against it.
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 64 by 64 PNG written to app storage serves as the chosen photo.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the picker's request with the file's Uri, as a gallery would.
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        improve.findViewById(R.id.ll_perfect_gender).performClick();
        // The latest dialog is the one the gender row opened; female is reported as "2" by both
        // the cache and the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_female).performClick();
        ((EditText) improve.findViewById(R.id.edit_nick_perfect)).setText("青花瓷");
        // Saving waits for the upload-success toast, so the avatar is uploaded before the profile
        // is saved.
        Backend.waitFor(() -> improve.getString(R.string.upload_avatar_success).equals(ShadowToast.getTextOfLatestToast()));
        improve.findViewById(R.id.btn_save_perfect).performClick();
        Backend.waitFor(improve::isFinishing);

        UserInfo mine = UserFriendEventHelper.getInstance().getMyInfo();
        assertEquals("青花瓷", mine.getName());
        assertEquals("2", mine.getGender());
        // Borrows the app's tokens so the server is read as the signed-in user.
        Peer self = new Peer(PreferenceHelper.getInstance().getAccessToken(),
                PreferenceHelper.getInstance().getValueFromPreferences("mbcore-auth-token", ""), me);
        JSONObject onServer = self.post("/Api/getUserInfo", self.authToken, "account", me).getJSONObject("result");
        assertEquals("青花瓷", onServer.getString("name"));
        assertEquals("2", onServer.getString("gender"));
        // The avatar must be a file URL on the same server.
        assertTrue(onServer.getString("avatar").startsWith(Backend.server.url() + "/files/"));
    }
}
