/*
 * Exercises editing the profile from the account info fragment on the right of the personal
 * center: the nickname with its sensitive-word check, the area from a province and city popup, the
 * school from ChooseSchoolActivity, and the avatar through album pick, crop and upload. Each test
 * seeds the backend before login, makes the change through the UI, then checks both the backend's
 * user JsonObject and the views that show it. Results of started activities are fed back with
 * receiveResult, or by pausing and resuming the controller for the school.
 */
package cn.teltaren.qfd.setting;

import static cn.teltaren.qfd.setting.SettingTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import cn.teltaren.android.qtapplib.ui.imageselector.MultiImageSelectorActivity;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.MainActivity;
import cn.teltaren.qfd.setting.userinfo.ui.ChooseSchoolActivity;
import cn.teltaren.qfd.setting.personalcenter.ui.SettingPersonalCenterLeftFragment;
import cn.teltaren.qfd.setting.userinfo.ui.SettingAccountInfoRighFragment;
import cn.teltaren.qfd.setting.userinfo.ui.SettingAlterNicknameFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingProfileTest {

    @Test
    @Config(qualifiers = "sw600dp")
    public void nicknameIsCheckedSavedAndShownAfterReload() {
        final JsonObject user = login(4, "小明");
        final MainActivity main = openPersonalCenter();
        // The account info pane is attached asynchronously; its rows can be clicked only after it
        // appears.
        waitFor(() -> fragment(main, SettingAccountInfoRighFragment.class) != null);
        view(main, SettingAccountInfoRighFragment.class, R.id.rl_nickname).performClick();
        idle();
        EditText edit = (EditText) view(main, SettingAlterNicknameFragment.class, R.id.setting_alter_edit_id);
        edit.setText("fuck");
        // Submitting a rejected word only produces a toast, which the test reads right after the
        // click without waiting.
        view(main, SettingAlterNicknameFragment.class, R.id.actionbar_right_textButton).performClick();
        assertEquals("含有敏感词“fuck”，请修改", ShadowToast.getTextOfLatestToast());
        edit.setText("小明同学");
        view(main, SettingAlterNicknameFragment.class, R.id.actionbar_right_textButton).performClick();
        // The accepted nickname reaches the backend record asynchronously, and only after that
        // does the left menu's name follow.
        waitFor(() -> "小明同学".equals(user.get("nickname").getAsString()));
        assertEquals("小明同学", user.get("nickname").getAsString());
        waitFor(() -> "小明同学".equals(((TextView) view(main, SettingPersonalCenterLeftFragment.class, R.id.ll_person_name)).getText().toString()));
        assertEquals("小明同学", ((TextView) view(main, SettingPersonalCenterLeftFragment.class, R.id.ll_person_name)).getText().toString());

        // A second MainActivity shows the nickname is loaded again, not just left in the first
        // activity's views.
        final MainActivity again = openPersonalCenter();
        waitFor(() -> fragment(again, SettingAccountInfoRighFragment.class) != null);
        assertEquals("小明同学", ((TextView) view(again, SettingAccountInfoRighFragment.class, R.id.setting_account_info_nickname)).getText().toString());
    }

    @Test
    public void areaIsPickedFromTheProvinceList() {
        // Each addProvince takes a code and a name, then code and name pairs for its cities: the
        // first province gets two cities, the second gets one.
        backend.profiles.addProvince("11", "北京市", "1101", "东城区", "1102", "西城区");
        backend.profiles.addProvince("31", "上海市", "3101", "黄浦区");
        final JsonObject user = login(4, "小红");
        final MainActivity main = openPersonalCenter();
        waitFor(() -> fragment(main, SettingAccountInfoRighFragment.class) != null);
        view(main, SettingAccountInfoRighFragment.class, R.id.rl_area).performClick();
        waitFor(() -> org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow picker = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(picker);
        ListView provinces = (ListView) picker.getContentView().findViewById(R.id.province_picker_provinces);
        assertTrue(provinces.getAdapter().getCount() >= 2);
        // The index is looked up by name because the province order comes from the backend.
        provinces.performItemClick(null, indexOf(provinces, "北京市"), 0);
        ListView cities = (ListView) picker.getContentView().findViewById(R.id.province_picker_cities);
        // The city list now holds the chosen province's two cities; position 1 picks the second.
        assertEquals(2, cities.getAdapter().getCount());
        cities.performItemClick(null, 1, 1);
        waitFor(() -> user.has("areaName") && "西城区".equals(user.get("areaName").getAsString()));
        assertEquals("西城区", user.get("areaName").getAsString());
        // The area label joins the province and city names with one space.
        assertEquals("北京市 西城区", ((TextView) view(main, SettingAccountInfoRighFragment.class, R.id.setting_account_info_area_id)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void schoolIsChosenAmongTheSchoolsOfTheArea() {
        backend.profiles.addProvince("44", "广东省", "4401", "广州市");
        backend.profiles.addSchool("440101", "广州第一中学", "4401");
        backend.profiles.addSchool("440102", "广州第二中学", "4401");
        final JsonObject user = login(4, "小刚");
        // The area code is set on both the backend record and the cached user, and both seeded
        // schools share it, hence two rows below.
        user.addProperty("areaCode", "4401");
        UserInfoHelper.getUserInfo().setAreaCode("4401");
        ActivityController<MainActivity> controller = openPersonalCenterController();
        final MainActivity main = controller.get();
        waitFor(() -> fragment(main, SettingAccountInfoRighFragment.class) != null);
        view(main, SettingAccountInfoRighFragment.class, R.id.setting_account_info_school_rea_id).performClick();
        Intent choose = Shadows.shadowOf(main).getNextStartedActivity();
        // The chooser is started by action, so the intent is matched on its action, not its
        // component.
        assertEquals("cn.teltaren.qkx.login.activity.LoginSMSRegisterTwoChooseSchoolActivity", choose.getAction());
        final ChooseSchoolActivity schools = Robolectric.buildActivity(ChooseSchoolActivity.class, choose).setup().get();
        final ListView list = (ListView) schools.findViewById(R.id.choose_school_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        assertTrue(schools.isFinishing());
        // Picking a row finishes the chooser; the test relies on pausing and resuming MainActivity
        // for the account info to pick up the chosen school.
        controller.pause().resume();
        waitFor(() -> user.has("schoolName") && "广州第二中学".equals(user.get("schoolName").getAsString()));
        assertEquals("440102", user.get("schoolCode").getAsString());
        assertEquals("广州第二中学", ((TextView) view(main, SettingAccountInfoRighFragment.class, R.id.setting_account_info_schoolname_id)).getText().toString());
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void avatarIsPickedCroppedUploadedAndShown() throws Exception {
        final JsonObject user = login(4, "小明");
        grantStorage();
        final MainActivity main = openPersonalCenter();
        waitFor(() -> fragment(main, SettingAccountInfoRighFragment.class) != null);
        view(main, SettingAccountInfoRighFragment.class, R.id.rl_select_img).performClick();
        // The popup's select-picture item starts the image selector for a result.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_select_pic).performClick();
        ShadowActivity.IntentForResult album = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), album.intent.getComponent().getClassName());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // A real 400x400 JPEG is written so that the crop step has a file to point at.
        Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The selector's answer is faked with a one-path list under "select_result".
        Shadows.shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("select_result", new ArrayList<String>(Collections.singletonList(picture.getPath()))));
        ShadowActivity.IntentForResult crop = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop must be asked for that same file through a file Uri.
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // The crop answer carries a 55x55 bitmap under "data", which the app then uploads.
        Shadows.shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(55, 55, Bitmap.Config.ARGB_8888)));
        // the backend stores the picture before the app hears back and updates its user
        waitFor(() -> user.has("headImg") && user.get("headImg").getAsString().equals(UserInfoHelper.getUserInfo().getHeadImg()));
        final String url = user.get("headImg").getAsString();
        // The stored URL must sit under the test backend's base URL.
        assertTrue(url, url.startsWith(backend.url()));
        assertEquals(url, UserInfoHelper.getUserInfo().getHeadImg());
        // A bitmap in the image loader's memory cache for that URL shows the new avatar was loaded
        // for display.
        waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
        assertFalse(MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty());
    }

    /**
     * Returns -1 when no item equals the text; items are compared with equals, so they must be
     * Strings to match.
     */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }
}
