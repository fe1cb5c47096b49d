/*
 * These tests check what the Me tab and the screens it opens show and change. Most tests call
 * login first, then meTab. meTab builds the main screen, waits for the base settings it fetches,
 * and switches to the Me tab. next takes the next screen the app started, and the tests build that
 * screen from its intent by hand, since Robolectric starts none itself. Checks read the profile
 * cached by UserFriendEventHelper, the stored preferences and the shadows' toasts and dialogs. One
 * test leaves out login to cover the logged-out tab.
 */
package com.lordefen.ohhongmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryPickActivity;

import com.hyphenate.easeui.utils.UserFriendEventHelper;
import com.lordefen.loginmodule.view.LoginActivity;
import com.lordefen.minemodule.myinfo.activity.ProfileActivity;
import com.lordefen.minemodule.myinfo.activity.ProfileQrcodeActivity;
import com.lordefen.minemodule.myinfo.activity.ProfileTextActivity;
import com.lordefen.minemodule.myinfo.activity.QrCodeDialogActivity;
import com.lordefen.minemodule.setting.view.AboutActivity;
import com.lordefen.minemodule.setting.view.AccountSettingActivity;
import com.lordefen.minemodule.setting.view.SettingActivity;

import com.lordefen.ohhongmu.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import app.mine.myinfo.MyInfoFragment;
import app.net.request.MbcRequest;
import app.user.SearchUserFriendResponse;
import app.util.ApiConfig;
import app.util.PreferenceHelper;

/**
 * The Me tab and the screens it opens, after a phone login, against the stand-in server.
 */
public class MineTest extends AppTest {

    private static void login() {
        // The number is built as in the login tests: "137" plus an eight-digit suffix from
        // 10000000 to 99999998.
        Backend.login("137" + (10000000 + new Random().nextInt(89999999)));
        // Login counts as done only once the own profile is cached, which the later checks read.
        Backend.waitFor(() -> UserFriendEventHelper.getInstance().getMyInfo() != null);
    }

    /** The Me tab of the main screen, opened once the base settings it fetches have come. */
    private static MyInfoFragment meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen stores its fetched base settings under "info_list", so a non-empty value
        // shows the fetch is done.
        Backend.waitFor(() -> !PreferenceHelper.getInstance().getValueFromPreferences("info_list", "").isEmpty());
        main.findViewById(R.id.tab_mine).performClick();
        // Tapping the tab swaps the fragment in the container, so the test waits until a
        // MyInfoFragment sits there.
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof MyInfoFragment);
        return (MyInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    private static Intent next() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The assignment inside the
        // condition keeps that intent, which a second call would not return.
        Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void meTabShowsOwnInfoAndServerRows() {
        login();
        View view = meTab().getView();
        String name = UserFriendEventHelper.getInstance().getMyInfo().getName();
        assertEquals(name, ((TextView) view.findViewById(R.id.my_nick_name)).getText().toString());
        ListView rows = view.findViewById(R.id.my_lv);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The tab's list shows the two rows the server sends, the first being the customer-service
        // row.
        assertEquals(2, rows.getAdapter().getCount());
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("联系客服", ((TextView) first.findViewById(R.id.tv_margin)).getText().toString());
    }

    @Test
    public void profileEditsNameAndGender() {
        login();
        meTab().getView().findViewById(R.id.rl_avtar).performClick();
        Intent profileIntent = next();
        assertEquals(ProfileActivity.class.getName(), profileIntent.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, profileIntent).setup().get();
        assertEquals(UserFriendEventHelper.getInstance().getMyInfo().getName(), text(profile, R.id.tv_profile_nickname));

        profile.findViewById(R.id.rl_profile_nickname).performClick();
        // The profile starts the name editor for a result, so its intent is taken from the
        // started-for-result queue.
        Intent editIntent = shadowOf(profile).getNextStartedActivityForResult().intent;
        ProfileTextActivity edit = Robolectric.buildActivity(ProfileTextActivity.class, editIntent).setup().get();
        ((EditText) edit.findViewById(R.id.et_profile)).setText("新昵称");
        edit.findViewById(R.id.btn_right).performClick();
        Backend.waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The editor returns the new name in the "content" extra and also updates the cached
        // profile.
        assertEquals("新昵称", shadowOf(edit).getResultIntent().getStringExtra("content"));
        assertEquals("新昵称", UserFriendEventHelper.getInstance().getMyInfo().getName());

        profile.findViewById(R.id.tv_profile_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sex_female).performClick();
        // The cached gender becomes "2" after the female option is picked, and the label then
        // shows the women string.
        Backend.waitFor(() -> "2".equals(UserFriendEventHelper.getInstance().getMyInfo().getGender()));
        assertEquals(profile.getString(R.string.women), text(profile, R.id.tv_profile_gender));
    }

    @Test
    public void ownQrCardShowsCode() {
        login();
        meTab().getView().findViewById(R.id.head_qr_code).performClick();
        Intent intent = next();
        QrCodeDialogActivity card = Robolectric.buildActivity(QrCodeDialogActivity.class, intent).setup().get();
        // The card draws its QR code as a bitmap.
        assertTrue(((ImageView) card.findViewById(R.id.qr_image)).getDrawable() instanceof BitmapDrawable);
        assertEquals(UserFriendEventHelper.getInstance().getMyInfo().getName(), text(card, R.id.qrcode_nickname));
    }

    @Test
    public void settingsOpenAccountSecurityAndLogOut() {
        login();
        meTab().getView().findViewById(R.id.settingLayout).performClick();
        // The settings screen is built from the intent the tab started, which next consumes.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next()).setup().get();
        settings.findViewById(R.id.account_security).performClick();
        assertEquals(AccountSettingActivity.class.getName(), next().getComponent().getClassName());

        settings.findViewById(R.id.logout).performClick();
        Backend.waitFor(settings::isFinishing);
        // Logging out resets the stored state to 0, closes settings and starts the login screen.
        assertEquals(0, PreferenceHelper.getInstance().getValueFromInt("is_logining"));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertNotNull(settings);
    }

    @Test
    public void loggedOutMeTabShowsDefaultsAndAsksForLogin() {
        // Without login, the tab shows the default name and starts the login screen at once.
        View view = meTab().getView();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.default_name),
                ((TextView) view.findViewById(R.id.my_nick_name)).getText().toString());
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void customerServiceRequestAnswersThroughTheMbcRequestStack() {
        login();
        String[] answer = new String[1];
        // The request is posted with caching turned off, so exactly one answer, from the server,
        // reaches the callback.
        new MbcRequest().post().setType(1).setUrl(ApiConfig.customerServiceUrl).setCacheAble(false).build().excute()
                .subscribeWithString(value -> answer[0] = value);
        Backend.waitFor(() -> answer[0] != null);
        SearchUserFriendResponse response = (SearchUserFriendResponse) ApiConfig.parseJSON(answer[0], SearchUserFriendResponse.class);
        // The server answers with code "1" and a result holding a customer-service account.
        assertEquals("1", response.getCode());
        assertNotNull(response.getResult().getAccount());

        // Each answer is kept in the user's request cache; a cacheable request answers from it
        // first, then from the server.
        java.util.List<String> answers = new java.util.ArrayList<>();
        new MbcRequest().post().setType(1).setUrl(ApiConfig.customerServiceUrl).build().excute()
                .subscribeWithString(answers::add);
        // Without setCacheAble(false) the request is cacheable, so the test waits for two answers:
        // the cached one first, then the server's.
        Backend.waitFor(() -> answers.size() == 2);
        assertEquals(answer[0], answers.get(0));
    }

    @Test
    public void profileChangesAvatarFromTheGallery() throws Exception {
        login();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Tapping the avatar starts the gallery picker, which is then built from that started
        // intent.
        profile.findViewById(R.id.img_profile_avatar).performClick();
        GalleryPickActivity pick = Robolectric.buildActivity(GalleryPickActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // An 8x8 PNG is written to the cache directory, so the Uri returned to the picker points
        // at a real image file.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String before = UserFriendEventHelper.getInstance().getMyInfo().getAvatar();
        // The result goes to the activity the picker itself started. It carries the file's Uri, as
        // a system picker's answer would.
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // String.valueOf turns a null avatar into "null", so the comparison works even when the
        // profile had no avatar before.
        Backend.waitFor(() -> !String.valueOf(before).equals(UserFriendEventHelper.getInstance().getMyInfo().getAvatar()));
        assertEquals(profile.getString(R.string.upload_avatar_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownQrCodePageSavesTheCode() {
        login();
        // This screen is opened with "groupid" set to "0".
        ProfileQrcodeActivity card = Robolectric.buildActivity(ProfileQrcodeActivity.class,
                new Intent().putExtra("groupid", "0")).setup().get();
        assertEquals(UserFriendEventHelper.getInstance().getMyInfo().getName(), text(card, R.id.per_qr_name));
        card.findViewById(R.id.per_qr_img).performLongClick();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // A long press on the code opens a sheet, and its first item saves the code, which shows
        // the save-success toast.
        shadowOf(sheet).clickOnItem(0);
        assertEquals(card.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheBaseSettings() {
        // The Me tab is opened only for the base settings it fetches; no login is needed.
        meTab();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.VISIBLE, about.findViewById(R.id.about_copyright).getVisibility());
        // The about screen shows the phone number from the fetched base settings.
        assertTrue(text(about, R.id.about_phone).contains("400-000-0000"));
    }
}
