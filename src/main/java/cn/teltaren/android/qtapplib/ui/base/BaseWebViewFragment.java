package cn.teltaren.android.qtapplib.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.chatnotice.WebImageBridge;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.service.APKDownloadService;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.utils.contants.UrlBlacklist;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnClickListener so that the back, close and title-right buttons and the empty layout
 * all route into onClick, which tells them apart by view id.
 */
public class BaseWebViewFragment extends BaseFragment implements View.OnClickListener {

    public static final String TITLE = "title";
    public static final String URL_TAG = "url";
    private String mTitle = "";
    /**
     * Used only when the arguments carry no url. It has no scheme, so new URL(...) in checkUrl
     * throws and the screen closes.
     */
    private String urlLink = "www.baidu.com";
    private ProgressBar progressbar;
    private View fragmentView;
    private WebSettings webSettings;
    private Context mContext;
    private WebView webView;
    private RelativeLayout titleLayout;
    private View empty;
    private ImageView imgLoadEmpty;
    private WebChromeClient chromeClient = null;
    /**
     * Built when the instance is created, so the uid is read once per fragment. checkUrl appends
     * it to urlLink as a query parameter.
     */
    private final String REQUEST_PROPERTY = "UserId=" + UserInfoHelper.getUserInfo().getUid();
    private TextView txt_back;
    private TextView webViewTitle;
    /**
     * Set by onReceivedError and read by onPageFinished, which resets it so each load starts
     * clean.
     */
    private boolean isloadfail = false;
    WebImageBridge webViewCallBack;
    private View webview_title_right_bt;
    private TextView webview_title_right_tv;
    private RelativeLayout webview_parent_layout;

    public static final int HANDLER_WHAT_UPDATE_TITLE_RIGHT_BUTTON = 1001;
    public static final int HANDLER_WHAT_CHANGE_PROGRESS_DIALOG = 1002;
    public static final int HANDLER_WHAT_HIDE_PROGRESS_DIALOG = 1003;

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the constructing
     * thread, normally the main thread. Messages from WebImageBridge therefore touch the views on
     * that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_WHAT_UPDATE_TITLE_RIGHT_BUTTON) {
                Bundle b = msg.getData();
                if (b != null) {
                    // A missing key becomes "", which updateTitleRightButton treats the same as an
                    // absent value.
                    String text = b.containsKey("text") ? b.getString("text") : "";
                    String icon = b.containsKey("icon") ? b.getString("icon") : "";
                    String callbackName = b.containsKey("callbackName") ? b.getString("callbackName") : "";
                    updateTitleRightButton(text, icon, callbackName);
                }
            } else if (msg.what == HANDLER_WHAT_CHANGE_PROGRESS_DIALOG) {
                Bundle b = msg.getData();
                if (b != null) {
                    String title = b.containsKey("title") ? b.getString("title") : "";
                    String content = b.containsKey("content") ? b.getString("content") : "";
                    changeProgessDialog(title, content);
                }
            } else if (msg.what == HANDLER_WHAT_HIDE_PROGRESS_DIALOG) {
                hidenProgessDialog();
            }
        }

    };

    private Bundle bundle;
    private String preUrlLink;
    private HomePageModel mHomePageModel;
    /**
     * entryTime is stamped in onResume and on each URL switch. distanceTime sums the foreground
     * milliseconds since the last report.
     */
    private long entryTime = 0;
    private long distanceTime = 0;

    /**
     * When a different URL replaces a non-empty previous one, the time spent on the old page is
     * logged first. Example: entryTime 10,000, now 25,000, distanceTime 3,000 logs 18,000, then
     * the clock restarts at 25,000 with distance 0. The new URL is loaded only if the view already
     * exists; otherwise onCreateView loads it.
     */
    public void reLoad(String title, String url) {
        if (!StringUtils.isEmpty(preUrlLink) && !preUrlLink.equals(url)) {  //广告栏间切换 log时长
            distanceTime += System.currentTimeMillis() - entryTime;
            if (mHomePageModel != null) {
                mHomePageModel.logTimedEvent(urlLink, distanceTime, "广告间切换");
            }
            entryTime = System.currentTimeMillis();
            distanceTime = 0;
        }
        mTitle = title;
        urlLink = url;
        // preUrlLink keeps the URL as passed in, before checkUrl appends UserId, so the next
        // comparison sees the raw value.
        preUrlLink = urlLink;
        if (checkUrl() && webView != null) {
            webView.loadUrl(urlLink);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHomePageModel = new HomePageModel(getActivity());
        // checkUrl runs here for its side effects: it rewrites urlLink with the UserId parameter,
        // or closes the screen when the URL is rejected.
        initPara();
        if (!checkUrl())
            return;
    }

    private boolean checkUrl() {
        URL url = null;
        boolean isUrlFormatRight = true;
        try {
            url = new URL(urlLink);
            // Throwing inside the try makes a blacklisted URL take the same log-and-close path as
            // a malformed one.
            if (UrlBlacklist.isInUrlBlacklist(urlLink)) throw new IllegalArgumentException("black-listed: " + urlLink);
        } catch (Throwable e) {
            if (mHomePageModel != null) {
                mHomePageModel.logTimedEvent(urlLink, System.currentTimeMillis() - entryTime + distanceTime, "catch");
            }
            isUrlFormatRight = false;
            onClosedBtClick();
            return isUrlFormatRight;
        }

        String query = url.getQuery();
        if (TextUtils.isEmpty(query)) {
            urlLink += "?" + REQUEST_PROPERTY;
        } else {
            String last = null;
            try {
                last = String.valueOf(query.charAt(query.length() - 1));
            } catch (Throwable e) {
                isUrlFormatRight = false;
                onClosedBtClick();
                return isUrlFormatRight;
            }
            if ("?".equals(last)) {
                urlLink += REQUEST_PROPERTY;
            } else {
                urlLink += "&" + REQUEST_PROPERTY;
            }
        }
        DebugUtils.printLogE(urlLink);
        return isUrlFormatRight;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = View.inflate(getBaseActivity(), AppResources.LayoutRes.basewebview_activity, null);
        initView();
        initWebViewSetting();
        // The bridge needs the WebView found by initView. The page is loaded only after
        // initWebViewSetting has attached the clients, so the first request already goes through
        // them.
        webViewCallBack = new WebImageBridge(getActivity(), webView);
        webViewCallBack.setProgressHandler(mHandler);
        webView.loadUrl(urlLink);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and its clients are cleared before destroy().
        // After this webView is null, which the client callbacks and the runnables check before
        // touching it.
        webview_parent_layout.removeView(webView);
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        webView.removeAllViews();
        webView.freeMemory();
        webView.destroy();
        webView = null;
        //广告离开时间统计
        mHomePageModel.logTimedEvent(urlLink, distanceTime, "实体btn后退btn");
    }

    /**
     * Setting preUrlLink here means a later reLoad with the same URL skips the switch logging.
     */
    private void initPara() {
        mContext = getActivity();
        bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(TITLE)) {
                mTitle = bundle.getString(TITLE);
            }
            if (bundle.containsKey(URL_TAG)) {
                urlLink = bundle.getString(URL_TAG);
                preUrlLink = urlLink;
            }

        }
    }

    /**
     * The title bar height follows ProjectConfig.IS_PAD_PROJECT. A title longer than 8 characters
     * hides txt_back, the same rule onPageFinished and onReceivedTitle apply.
     */
    private void initView() {
        titleLayout = (RelativeLayout) fragmentView.findViewById(AppResources.IdRes.titleLayout);
        ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
        if (ProjectConfig.IS_PAD_PROJECT) {
            params.height = (int) getResources().getDimension(AppResources.DimenRes.public_title_height_pad);
        } else {
            params.height = (int) getResources().getDimension(AppResources.DimenRes.public_title_height_phone);
        }
        titleLayout.setLayoutParams(params);
        empty = fragmentView.findViewById(AppResources.IdRes.data_empty_layout);
        progressbar = (ProgressBar) fragmentView.findViewById(AppResources.IdRes.progressbar);
        webview_parent_layout = (RelativeLayout) fragmentView.findViewById(AppResources.IdRes.webview_parent_layout);
        webView = (WebView) fragmentView.findViewById(AppResources.IdRes.webview);
        webViewTitle = (TextView) fragmentView.findViewById(AppResources.IdRes.webview_title);
        txt_back = (TextView) fragmentView.findViewById(AppResources.IdRes.btn_back_return);
        webview_title_right_tv = (TextView) fragmentView.findViewById(AppResources.IdRes.webview_title_right_tv);
        webview_title_right_bt = (View) fragmentView.findViewById(AppResources.IdRes.webview_title_right_bt);
        if (mTitle != null) {
            if (mTitle.length() > 8) {
                txt_back.setVisibility(View.GONE);
            } else {
                txt_back.setVisibility(View.VISIBLE);
            }
            webViewTitle.setText(mTitle);
        }
        fragmentView.findViewById(AppResources.IdRes.btn_back).setOnClickListener(this);
        fragmentView.findViewById(AppResources.IdRes.btn_back_close).setOnClickListener(this);
        fragmentView.findViewById(AppResources.IdRes.webview_title_right_bt).setOnClickListener(this);
    }

    /**
     * JavaScript is on and file access is off. Images stay blocked until onPageFinished lifts the
     * block, so text renders first. Web storage uses an app-private databases directory.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebViewSetting() {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setBlockNetworkImage(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        String cacheDirPath = mContext.getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        // API 33 removed the app cache (setAppCacheEnabled / setAppCachePath(cacheDirPath) / setAppCacheMaxSize(5 MB)); the HTTP cache serves instead
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String dbDirPath = mContext.getDir("databases", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbDirPath);

        webView.requestFocus();
        webView.setInitialScale(80);
        // Removes the three named JavaScript interfaces, so only interfaces added elsewhere are
        // exposed to pages.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        // The clients are attached last, after every setting is in place.
        webView.setWebViewClient(mWebViewClient);
        webView.setDownloadListener(mDownloadListener);
        webView.setWebChromeClient(mChromeClient);
    }

    /**
     * Both runnables are posted to this main-thread handler. Each post is preceded by
     * removeCallbacks, so a burst of triggers collapses into one run 500 ms after the last.
     */
    private Handler mLoadUrlHandler = new Handler();
    private Runnable loadUrlRunnable = new Runnable() {

        @Override
        public void run() {
            if (webView != null && urlLink != null && !urlLink.equals("")) {
                webView.loadUrl(urlLink);
            }
        }
    };
    private Runnable onloadWithGoBackRunnable = new Runnable() {

        @Override
        public void run() {
            if (webView != null) {
                // Calls the page's global onloadWithGoback function after a back navigation has
                // had time to start.
                webView.loadUrl("javascript:onloadWithGoback()");
            }
        }
    };

    WebViewClient mWebViewClient = new WebViewClient() {

        // WebView calls this off the UI thread. Posting to mLoadUrlHandler moves the reload of
        // urlLink onto the main thread. The response with null mime type, encoding and data gives
        // the page no content for that request.
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = null;
            // blacklisted requests get an empty response and the page is reloaded shortly after
            if (UrlBlacklist.isInUrlBlacklist(url)) {
                mLoadUrlHandler.removeCallbacks(loadUrlRunnable);
                mLoadUrlHandler.postDelayed(loadUrlRunnable, 500L);
                response = new WebResourceResponse(null, null, null);
            } else {
                response = super.shouldInterceptRequest(view, url);
            }
            return response;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url != null && url.contains("qfdapp://")) {
                webViewCallBack.startRequest(url);
            } else {
                Uri uri = Uri.parse(url);
                try {
                    if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("ftp")) {
                        view.loadUrl(url);
                    } else {
                        Intent i = new Intent();
                        i.setData(Uri.parse(url));
                        i.setAction(Intent.ACTION_VIEW);
                        // A scheme with no handling activity throws, and a URL with no scheme
                        // makes getScheme() null and throws; the catch below absorbs both.
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (webView != null) {
                progressbar.setVisibility(View.GONE);
                if (!isloadfail) {
                    webView.setVisibility(View.VISIBLE);
                    empty.setVisibility(View.GONE);
                    isloadfail = false;
                } else {
                    empty.setVisibility(View.VISIBLE);
                    isloadfail = false;
                }
                webSettings.setBlockNetworkImage(false);
                String title = webView.getTitle();
                if (title != null) {
                    if (title.length() > 8) {
                        txt_back.setVisibility(View.GONE);
                    } else {
                        txt_back.setVisibility(View.VISIBLE);
                    }
                    webViewTitle.setText(title);
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (webView != null) {
                progressbar.setVisibility(View.VISIBLE);
                webView.setVisibility(View.INVISIBLE);
                webViewTitle.setText("加载中");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (webView != null) {
                isloadfail = true;
                webView.setVisibility(View.INVISIBLE);
                progressbar.setVisibility(View.GONE);
                ((TextView) empty.findViewById(AppResources.IdRes.data_empty_text)).setText(AppResources.StringIds.data_empty_txt_no_network);
                ((ImageView) empty.findViewById(AppResources.IdRes.data_empty_image)).setImageResource(AppResources.DrawableIds.data_empty_icon_no_network);
                empty.setOnClickListener(BaseWebViewFragment.this);
                empty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load; there is no branch that proceeds.
            handler.cancel();
        }
    };

    WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (title != null) {
                if (title.length() > 8) {
                    txt_back.setVisibility(View.GONE);
                } else {
                    txt_back.setVisibility(View.VISIBLE);
                }
                webViewTitle.setText(title);
            }
        }
    };

    DownloadListener mDownloadListener = new DownloadListener() {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            // Passes the download URL and the raw Content-Disposition value, as apkName, to
            // APKDownloadService. The mime type and length are not used.
            Intent intent = new Intent(getActivity(), APKDownloadService.class);
            intent.putExtra("downloadUrl", url);
            intent.putExtra("apkName", contentDisposition);
            getActivity().startService(intent);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Together with onPause this measures foreground time. Example: resume at 1,000 and pause
        // at 4,000 add 3,000 to distanceTime.
        entryTime = System.currentTimeMillis();
    }

    @Override
    public void onPause() {
        super.onPause();
        distanceTime += System.currentTimeMillis() - entryTime;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == AppResources.IdRes.btn_back) {
            // The physical-back path goes to the host activity's onBackPressed, while
            // onBackPressed below only walks the WebView history.
            context.onBackPressed();
        } else if (id == AppResources.IdRes.btn_back_close) {
            onClosedBtClick();
        } else if (id == AppResources.IdRes.webview_title_right_bt) {
            // The title-right button only cancels the bridge. The tag set in
            // updateTitleRightButton is not read here.
            webViewCallBack.cancel();
        } else if (id == AppResources.IdRes.data_empty_layout) {
            webView.loadUrl(urlLink);
        }
    }

    /**
     * A sub-fragment asks its split container to close; otherwise the host activity finishes.
     */
    private void onClosedBtClick() {
        if (isSubFragment()) {
            getSplitFragment().onClosePressed();
        } else {
            context.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        return onBackBtClick();
    }

    /**
     * Returns true when WebView history was consumed, so the caller leaves the screen only when
     * there is nothing to go back to. The page hook is posted 500 ms later.
     */
    private boolean onBackBtClick() {
        boolean result = false;
        if (webView.canGoBack()) {
            result = true;
            webView.goBack();
            mLoadUrlHandler.removeCallbacks(onloadWithGoBackRunnable);
            mLoadUrlHandler.postDelayed(onloadWithGoBackRunnable, 500L);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        ArrayList<String> resultlist = data.getStringArrayListExtra("select_result");
                        if (resultlist != null && !resultlist.isEmpty()) {
                            webViewCallBack.uploadImages(resultlist);
                        }
                    }
                    break;
                case 1:
                    if (FileUtil.mTmpFile != null) {
                        String path = FileUtil.mTmpFile.getAbsolutePath();
                        FileUtil.mTmpFile = null;
                        changeProgessDialog("提示", "上传图片中。。。");
                        webViewCallBack.uploadImages(Collections.singletonList(path));
                    }
                    break;
            }
        }
    }

    /**
     * The icon wins over the text. An icon name is looked up among drawable resources; if it
     * resolves to no id, the old background stays but the button is still shown. Text clears the
     * background. With both empty the button is hidden. The callback name replaces the tag only
     * when non-empty, so an earlier tag otherwise stays.
     */
    public void updateTitleRightButton(String text, String icon, String callbackName) {
        if (!StringUtils.isEmpty(icon)) {
            int imageId = StringUtils.getIdByName(getActivity(), "drawable", icon);
            if (imageId > 0) {
                webview_title_right_tv.setBackgroundResource(imageId);
                webview_title_right_tv.setText("");
            }
            if (!StringUtils.isEmpty(callbackName)) {
                webview_title_right_bt.setTag(callbackName);
            }
            webview_title_right_bt.setVisibility(View.VISIBLE);
        } else if (!StringUtils.isEmpty(text)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                webview_title_right_tv.setBackground(null);
            } else {
                webview_title_right_tv.setBackgroundDrawable(null);
            }
            webview_title_right_tv.setText(text);
            if (!StringUtils.isEmpty(callbackName)) {
                webview_title_right_bt.setTag(callbackName);
            }
            webview_title_right_bt.setVisibility(View.VISIBLE);
        } else {
            webview_title_right_bt.setVisibility(View.GONE);
        }
    }
}
