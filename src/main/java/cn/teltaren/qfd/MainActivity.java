/*
 * Hosts the three main tabs in one content area. Each tab's fragment is created the first time the
 * tab is shown; after that it is only hidden and shown, so a tab keeps its state while another tab
 * is visible. Tabs change through button taps, through local broadcasts sent from other screens,
 * and through the tab index extra of the launching intent. The same broadcasts refresh the tip
 * badge. Activity results go to the visible tab, and the homework guide is anchored on a tab
 * button on a phone or on the homework menu entry on a pad.
 */
package cn.teltaren.qfd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.IntentString;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.course.lib.fragment.GroupCourseListFragment;
import cn.teltaren.qfd.course.lib.fragment.MyCourseFragment;
import cn.teltaren.qfd.homework.lib.guide.HomeworkGuideOverlay;
import cn.teltaren.qkx.R;

import java.util.Arrays;

/**
 * Main screen: the course home, the group courses and the personal center as tabs, and the message
 * inbox. On a pad each tab is a split screen; on a phone the course home and the group courses fill
 * the tab and their pages open as activities.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab indexes are positions in both tabFragments and tabButtons, so the button array built in
     * onCreate must list the buttons in this same order.
     */
    public static final int TAB_COURSE = 0;
    public static final int TAB_PERSONAL_CENTER = 1;
    public static final int TAB_GROUP_COURSE = 2;

    /**
     * One slot per tab, null until the tab is first shown. createTab fills a slot and nothing
     * clears it, so each tab's fragment is created at most once per activity instance.
     */
    private final BaseFragment[] tabFragments = new BaseFragment[3];
    private View[] tabButtons;
    private View settingTipIcon;
    /**
     * -1 means no tab has been shown yet. showTab reads this to hide the previous tab and to
     * ignore a request for the tab already shown.
     */
    private int currentTab = -1;

    /**
     * Lets other screens drive this activity: switch to the tab named in the intent (the course
     * tab when the extra is missing), go back to the course tab when the open-class flag is true,
     * or recompute the tip badge.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadCastUtil.MAIN_ACTIVITY_SWITH_TAB_ACTION.equals(action)) {
                showTab(intent.getIntExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, TAB_COURSE));
            } else if (BroadCastUtil.MAIN_ACTIVITY_OPEN_CLASS_ACTION.equals(action)) {
                if (intent.getBooleanExtra(BroadCastUtil.MAIN_ACTIVITY_OPEN_CLASS, false)) {
                    showTab(TAB_COURSE);
                }
            } else if (BroadCastUtil.MAIN_ACTIVITY_UPDATE_SETTING_TIP.equals(action)) {
                updateSettingTip();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // This order fixes the tab indexes: course 0, personal center 1, group course 2, matching
        // the TAB_ constants.
        tabButtons = new View[]{findViewById(R.id.main_tab_course), findViewById(R.id.main_tab_personal_center),
                findViewById(R.id.main_tab_group_course)};
        settingTipIcon = findViewById(R.id.main_tab_setting_tip);
        for (View tab : tabButtons) {
            tab.setOnClickListener(this);
        }
        // The messages button is not a tab; onClick starts the inbox activity for it before any
        // tab lookup.
        findViewById(R.id.main_tab_messages).setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadCastUtil.MAIN_ACTIVITY_SWITH_TAB_ACTION);
        filter.addAction(BroadCastUtil.MAIN_ACTIVITY_OPEN_CLASS_ACTION);
        filter.addAction(BroadCastUtil.MAIN_ACTIVITY_UPDATE_SETTING_TIP);
        // Registered before the first tab is shown and unregistered in onDestroy, so broadcasts
        // are handled only while this activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        // Opens the tab named by the launch intent, or the course tab by default. An index outside
        // 0 to 2 is ignored by showTab, and no tab is then shown.
        showTab(getIntent().getIntExtra(BroadCastUtil.MAIN_ACTIVITY_TAB_INDEX, TAB_COURSE));
        updateSettingTip();
        // On a phone the guide anchors on the personal-center tab button at once; on a pad,
        // showTab anchors it on the menu entry when that tab opens.
        if (!ProjectConfig.IS_PAD_PROJECT) {
            showHomeworkGuide(tabButtons[TAB_PERSONAL_CENTER]);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_tab_messages) {
            startActivity(new Intent(IntentString.SettingStudentMessageMainActivity));
            return;
        }
        // indexOf maps the tapped button to its tab index; for example, the group course button
        // gives 2. A view not in the array gives -1, which showTab ignores.
        showTab(Arrays.asList(tabButtons).indexOf(v));
    }

    public void showTab(int index) {
        // A repeated or out-of-range request returns before any transaction starts, so nothing is
        // committed and the selection stays unchanged.
        if (index == currentTab || index < 0 || index >= tabFragments.length) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The previous tab is hidden rather than removed, so its fragment and views stay alive for
        // the next switch.
        if (currentTab >= 0) {
            transaction.hide(tabFragments[currentTab]);
        }
        // On the first visit the fragment is created and added to the content area; on later
        // visits it is only shown again.
        if (tabFragments[index] == null) {
            tabFragments[index] = createTab(index);
            transaction.add(R.id.main_content, tabFragments[index]);
        } else {
            transaction.show(tabFragments[index]);
        }
        // Commits even after the activity state has been saved, where commit would throw. In that
        // case this change may be missing if the activity is later restored.
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < tabButtons.length; i++) {
            tabButtons[i].setSelected(i == index);
        }
        currentTab = index;
        if (ProjectConfig.IS_PAD_PROJECT && index == TAB_PERSONAL_CENTER) {
            // On a pad the guide points at the homework entry of the personal-center menu.
            tabButtons[index].post(new Runnable() {
                @Override
                public void run() {
                    View anchor = findViewById(R.id.homework_list_bt);
                    if (anchor != null) {
                        showHomeworkGuide(anchor);
                    }
                }
            });
        }
    }

    /** Shows the homework guide once per account, pointing at the given view. */
    private void showHomeworkGuide(View anchor) {
        new HomeworkGuideOverlay(this, (ViewGroup) findViewById(android.R.id.content), anchor).show();
    }

    /**
     * Pad builds split fragments for the course and group course tabs, and phone builds the plain
     * list fragments. The personal center is a split fragment on both. Any index other than 1 or 2
     * gets the course tab.
     */
    private BaseFragment createTab(int index) {
        if (index == TAB_PERSONAL_CENTER) {
            return new PersonalCenterSplitFragment();
        }
        if (index == TAB_GROUP_COURSE) {
            return ProjectConfig.IS_PAD_PROJECT ? new GroupCourseSplitFragment() : new GroupCourseListFragment();
        }
        return ProjectConfig.IS_PAD_PROJECT ? new CourseSplitFragment() : new MyCourseFragment();
    }

    /**
     * The personal-center tab shows a tip until the homework list has been opened once, and again
     * for each new homework message.
     */
    private void updateSettingTip() {
        // Example: a user who has opened the homework list and has no new homework message gets
        // false || false, so the badge is hidden.
        boolean tip = !AccountPreferences.getInstance().getHomeworkFunctionUsed()
                || AccountPreferences.getInstance().getHomeworkNewMsg();
        settingTipIcon.setVisibility(tip ? View.VISIBLE : View.GONE);
    }

    /** Results of activities started by the activity itself (web bridge, pickers) go to the shown tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check skips forwarding while no tab has been shown, since the slot at -1 does not
        // exist. Hidden tabs never receive these results.
        if (currentTab >= 0) {
            tabFragments[currentTab].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no later broadcast reaches this activity's
        // showTab.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }
}
