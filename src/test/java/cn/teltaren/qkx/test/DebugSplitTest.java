/*
 * Covers the host's split list screens. Both tests first fill the province table through the API
 * page's province button. With tablet qualifiers, picking a province shows its cities in the right
 * pane. Picking a city pushes a RightSonFragment whose button reads the city name plus its depth,
 * and pushing and popping changes that depth. Without the qualifiers each choice starts a new
 * activity instead, and the test opens each one from the started intent.
 */
package cn.teltaren.qkx.test;

import static cn.teltaren.qfd.login.UiSteps.await;
import static cn.teltaren.qfd.login.UiSteps.awaitStarted;
import static cn.teltaren.qfd.login.UiSteps.tap;
import static cn.teltaren.qkx.test.HostSteps.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.teltaren.android.qtapplib.bean.baseData.CityBean;
import cn.teltaren.android.qtapplib.bean.baseData.ProvinceBean;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.qkx.R;

/** Job 1: provinces from the DB on the left, their cities, then a stack of RightSonFragment pages. */
@RunWith(RobolectricTestRunner.class)
public class DebugSplitTest {

    /** Fills the DB with the backend's provinces through the API page's province button. */
    private static void loadProvinces() {
        // Adds one province with two cities, so at least one province with cities exists whatever
        // else is stored.
        backend.profiles.addProvince("dbg-p1", "调试省", "dbg-c1", "调试一市", "dbg-c2", "调试二市");
        TestMainActivity first = openDebugHost();
        // The province button may not be on the first screen in every layout. In that case the
        // test opens page 0 and builds the activity that page starts.
        if (first.findViewById(R.id.search_province_area) == null) {
            openPage(first, 0);
            first = open(TestMainActivity.class, awaitStarted(first));
        }
        tap(first.findViewById(R.id.search_province_area));
        // The tap loads provinces from the backend asynchronously, so the test waits until the
        // table has a row.
        await("provinces in the DB", () -> !new BundleDbHelper().queryForAllNoRole(ProvinceBean.class).isEmpty());
    }

    /** Index of the first listed province that has cities. */
    private static int provinceWithCities(final ListView list) {
        await("the province list", () -> list.getAdapter().getCount() > 0);
        // Scans the list in order and returns the first province whose area list is non-null and
        // non-empty. If none has cities, the test fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ProvinceBean p = (ProvinceBean) list.getAdapter().getItem(i);
            if (p.getAreaList() != null && !p.getAreaList().isEmpty()) {
                return i;
            }
        }
        throw new AssertionError("no province with cities");
    }

    private static String firstCity(ListAdapter cities) {
        return ((CityBean) cities.getItem(0)).getAreaName();
    }

    private static void click(ListView list, int position) {
        // No item view is passed, and the position doubles as the id. The looper is then idled so
        // the fragment change or activity start the click queued actually runs.
        list.performItemClick(null, position, position);
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void padShowsCitiesAndStacksPages() {
        loadProvinces();
        TestMainActivity host = openDebugHost();
        ListView provinces = (ListView) shown(host, LeftFragment.class).getView().findViewById(R.id.list_menu);
        int p = provinceWithCities(provinces);
        click(provinces, p);
        ListView cities = (ListView) shown(host, RightFragment.class).getView().findViewById(R.id.item_list);
        // The expected cities are the chosen province's own area list, and the right pane must
        // show that many.
        List<CityBean> expected = new java.util.ArrayList<CityBean>(((ProvinceBean) provinces.getAdapter().getItem(p)).getAreaList());
        assertEquals(expected.size(), cities.getAdapter().getCount());
        String city = firstCity(cities.getAdapter());

        click(cities, 0);
        RightSonFragment page = shown(host, RightSonFragment.class);
        // The first page is at depth 0, so its button reads the city name followed by "0".
        assertEquals(city + "0", ((Button) page.getView().findViewById(R.id.add_to_back_button)).getText().toString());

        // Pushing adds a new RightSonFragment one level deeper, so shown now finds the page whose
        // label ends in "1".
        tap(page.getView().findViewById(R.id.add_to_back_button));
        RightSonFragment deeper = shown(host, RightSonFragment.class);
        assertEquals(city + "1", ((Button) deeper.getView().findViewById(R.id.add_to_back_button)).getText().toString());

        // Popping returns to the depth-0 page, so its label ends in "0" again.
        tap(deeper.getView().findViewById(R.id.pop_button));
        assertEquals(city + "0", ((Button) shown(host, RightSonFragment.class).getView()
                .findViewById(R.id.add_to_back_button)).getText().toString());
    }

    @Test
    public void phoneOpensCitiesThenCityPage() {
        loadProvinces();
        TestMainActivity host = openDebugHost();
        ListView provinces = (ListView) host.findViewById(R.id.list_menu);
        int p = provinceWithCities(provinces);
        click(provinces, p);
        Intent citiesIntent = awaitStarted(host);
        RightActivity citiesScreen = open(RightActivity.class, citiesIntent);
        ListView cities = (ListView) citiesScreen.findViewById(R.id.item_list);
        assertEquals(((ProvinceBean) provinces.getAdapter().getItem(p)).getAreaList().size(), cities.getAdapter().getCount());
        String city = firstCity(cities.getAdapter());

        click(cities, 0);
        // Picking a city likewise starts RightSonActivity, and the test builds it from the intent
        // the cities screen started.
        RightSonActivity cityScreen = open(RightSonActivity.class, awaitStarted(citiesScreen));
        assertEquals(city + "0", ((Button) cityScreen.findViewById(R.id.add_to_back_button)).getText().toString());
    }
}
