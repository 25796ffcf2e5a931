/*
 * Hosts one debug fragment in the content area: a page chosen by EXTRA_PAGE, else the split screen
 * on a pad or the left list on a phone. The options menu lists PAGE_TITLES with each item's id
 * equal to its index, and a chosen id becomes a page either inside the split fragment or in a new
 * instance of this activity, which then takes the EXTRA_PAGE branch.
 */
package cn.teltaren.qkx.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qkx.R;

/**
 * Host of the debug screens (action cn.teltaren.qkx.test.TestMainActivity): the split test screen
 * on a pad, the province list on a phone; its action bar's menu opens the other test pages.
 */
public class TestMainActivity extends BaseActivity {
    /** Index of the test page to host instead of the start screen (phone). */
    public static final String EXTRA_PAGE = "page";
    /**
     * Order matters: an index here is both the menu item id and the case number in createPage, so
     * inserting a title means renumbering the switch too.
     */
    private static final int[] PAGE_TITLES = {R.string.debug_page_api, R.string.debug_page_schedule,
            R.string.debug_page_course1v1, R.string.debug_page_db, R.string.debug_page_download,
            R.string.debug_page_up_download, R.string.debug_page_ui};

    private TestSplitFragment splitFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity applies the app's theme, which has no action bar; the manifest's theme of
        // this host has one, whose menu opens the test pages.
        setTheme(android.R.style.Theme_Material_Light);
        // On recreation the fragment manager restores the hosted fragment, so adding one again
        // would stack a second copy over it.
        if (savedInstanceState != null) {
            return;
        }
        // -1 marks a plain start; any other non-negative value, even one past the titles, goes to
        // createPage.
        int page = getIntent().getIntExtra(EXTRA_PAGE, -1);
        BaseFragment fragment;
        if (page >= 0) {
            fragment = createPage(page);
        } else if (ProjectConfig.IS_PAD_PROJECT) {
            // Kept only for the pad start screen, so menu choices can be shown inside it instead
            // of opening new activities.
            fragment = splitFragment = new TestSplitFragment();
        } else {
            fragment = new LeftFragment();
        }
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < PAGE_TITLES.length; i++) {
            menu.add(Menu.NONE, i, i, PAGE_TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int page = item.getItemId();
        // Ids outside the title range are not test pages, so they get the default handling.
        if (page < 0 || page >= PAGE_TITLES.length) {
            return super.onOptionsItemSelected(item);
        }
        if (splitFragment != null) {
            // For example, picking the third title gives id 2, so a Course1V1TestFragment is shown
            // inside the split fragment.
            createPage(page).ShowSubfragment(splitFragment, false);
        } else {
            startActivity(new Intent(this, TestMainActivity.class).putExtra(EXTRA_PAGE, page));
        }
        return true;
    }

    /**
     * Case 0 and any number without a case both yield TestFragment.
     */
    private static BaseFragment createPage(int page) {
        switch (page) {
            case 1:
                return new TestScheduleFragment();
            case 2:
                return new Course1V1TestFragment();
            case 3:
                return new DbTestFragment();
            case 4:
                return new TestDownloadFragment();
            case 5:
                return new TestUpDownloadFragment();
            case 6:
                return new UITestFragment();
            default:
                return new TestFragment();
        }
    }
}
