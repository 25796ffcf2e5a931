/*
 * Runs the role choice after a login. showDialog lists the account's roles from the login
 * response, or skips the list when there is only one, and chooseRole hands the picked index to
 * RoleSwitcher behind a progress dialog. Only on success does openMainScreen mark the login
 * complete and start either the grade-binding screen or the main screen, clearing the task. A
 * failure only hides the progress dialog, leaving the user on the current screen.
 */
package cn.teltaren.android.qtapplib.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.chatnotice.ResultListener;
import cn.teltaren.android.qtapplib.chatnotice.RoleSwitcher;
import cn.teltaren.android.qtapplib.http.api.response.userInfo.UserInfoResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.IntentString;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AppPreferences;

/**
 * After a login, lets the user pick which of the account's roles to enter (directly when there is
 * only one), logs in as that role, marks the login complete and opens the main screen.
 */
public class ChooseRoleAlertDialog {

    /**
     * Intent actions of the main screens for the pad face and the phone face; openMainScreen picks
     * one by ProjectConfig.IS_PAD_PROJECT.
     */
    private static final String PAD_MAIN_ACTION = "cn.teltaren.qkx.MainActivity";
    private static final String PHONE_MAIN_ACTION = "cn.teltaren.qkxphone.MainActivity";

    private final BaseFragment fragment;
    private final UserInfoResp userInfoResp;

    public ChooseRoleAlertDialog(BaseFragment fragment, UserInfoResp userInfoResp) {
        this.fragment = fragment;
        this.userInfoResp = userInfoResp;
    }

    public void showDialog() {
        Activity activity = fragment.getBaseActivity();
        List<UserInfoBean> items = userInfoResp == null ? null : userInfoResp.getItems();
        // With no activity or no roles nothing is shown and no role is chosen.
        if (activity == null || items == null || items.isEmpty()) {
            return;
        }
        if (items.size() == 1) {
            // A single role is logged in at once with index 0, with no dialog.
            chooseRole(0);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            UserInfoBean item = items.get(i);
            String name = item.getName() == null ? "" : item.getName();
            String school = TextUtils.isEmpty(item.getSchoolName()) ? "" : "  " + item.getSchoolName();
            // Each label is the name, the role label in full-width brackets, and the school after
            // two spaces when there is one. Label order matches items, so a click's index equals
            // the item's position.
            names[i] = name + "（" + roleName(item.getRole()) + "）" + school;
        }
        new AlertDialog.Builder(activity)
                .setTitle("请选择登录角色")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list closes before switching starts, so only the progress dialog
                        // stays on screen.
                        dialog.dismiss();
                        chooseRole(which);
                    }
                })
                .show();
    }

    private void chooseRole(int index) {
        fragment.showProgessDialog(AppResources.StringIds.common_note, AppResources.StringIds.common_loading, false);
        // RoleSwitcher receives the response and the picked index; the listener receives its
        // result.
        new RoleSwitcher(fragment.getBaseActivity(), fragment, new ResultListener() {
            @Override
            public void onSuccess() {
                fragment.hidenProgessDialog();
                openMainScreen();
            }

            @Override
            public void onFail() {
                fragment.hidenProgessDialog();
            }
        }, userInfoResp, index).register();
    }

    private void openMainScreen() {
        Activity activity = fragment.getBaseActivity();
        if (activity == null) {
            return;
        }
        // Set before the next screen starts, so that screen already sees the login as complete.
        AppPreferences.getInstance().setIsLoginComplete(true);
        // A student without a grade chooses one first; that screen opens the main screen.
        UserInfoBean user = UserInfoHelper.getUserInfo();
        Intent intent;
        if (user.getRole() == 4 && TextUtils.isEmpty(user.getGradeCode())) {
            intent = new Intent(ProjectConfig.IS_PAD_PROJECT ? IntentString.LoginBindSectionDataActivityString
                    : IntentString.AppLoginBindSectionDataActivityString);
        } else {
            intent = new Intent(ProjectConfig.IS_PAD_PROJECT ? PAD_MAIN_ACTION : PHONE_MAIN_ACTION);
        }
        // Limiting the implicit intent to this app's package keeps another app that declares the
        // same action from receiving it.
        intent.setPackage(activity.getPackageName());
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from the new screen does not
        // return to the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** Role labels as the account list shows them. */
    private static String roleName(int role) {
        // Role codes map to display labels; any other code, such as 5, gets the generic user
        // label.
        switch (role) {
            case 1:
                return "老师";
            case 2:
                return "家长";
            case 3:
                return "辅导员";
            case 4:
                return "学生";
            case 8:
                return "教育机构";
            default:
                return "用户";
        }
    }
}
