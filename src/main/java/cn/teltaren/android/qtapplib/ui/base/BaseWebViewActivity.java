/*
 * Hosts a BaseWebViewFragment: it copies the title and url extras from the starting intent into
 * the fragment's arguments and adds the fragment to the layout. Activity results are passed on to
 * that fragment.
 */
package cn.teltaren.android.qtapplib.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import cn.teltaren.android.qtapplib.AppResources;

public class BaseWebViewActivity extends BaseActivity{

    /**
     * The same keys name the intent extras and the fragment arguments.
     */
    public static final String URL_TAG = "url";
    public static final String TITLE = "title";

    private BaseWebViewFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.webview_layout);
        init();
    }

    private void init(){
        fragment = new BaseWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TITLE,getIntent().getStringExtra(TITLE));
        bundle.putString(URL_TAG, getIntent().getStringExtra(URL_TAG));
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(AppResources.IdRes.fragment_layout, fragment);
        // Allows the commit even if state was already saved; BaseActivity writes no instance state
        // anyway.
        transaction.commitAllowingStateLoss();
    }

    /**
     * fragment is created in onCreate, so it is set before any result can arrive.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // WebImageBridge starts the picker and the camera from this activity: their results go to the page's fragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
