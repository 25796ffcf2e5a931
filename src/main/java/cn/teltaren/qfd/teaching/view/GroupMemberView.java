/*
 * Wraps an inflated member-list panel: it binds its widgets, fills a ParticipantAdapter from
 * AgoraConfDelegate's conference user list, and exposes setters that toggle visibility and the
 * selected look of the mute and search buttons. setClickListener must be called before the search
 * box or list rows respond, because it is what attaches every listener. A search swaps the
 * adapter's data for a filtered list and sets the searching flag, while the refresh methods load
 * the full list back into the adapter. Row taps pass a permission check and a stored mute-status
 * check before MemberClickListener receives the member's ConfUserUri.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.login.LoginResponseHelper;
import cn.teltaren.android.qtapplib.model.login.MobileLoginResponse;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.adapter.ParticipantAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no data of its own beyond the search results and flag; the member list itself is read from
 * AgoraConfDelegate on every refresh or search.
 */
public class GroupMemberView {

    private Context context;
    private View rootView;

    private LinearLayout memberListLayout;
    private TextView onlineCountText;
    /**
     * 全体静音
     */
    private ImageView allMuteButton;
    /**
     * 搜索按钮
     */
    private ImageView searchButton;
    /**
     * 搜索输入框
     */
    private LinearLayout searchLayout;
    private EditText searchEdit;
    /**
     * 清空搜索文本框
     */
    private TextView searchClearButton;
    /**
     * 列表
     */
    private ListView memberListView;

    private ParticipantAdapter memberAdapter;

    private View.OnClickListener clickListener;
    private MemberClickListener callback;

    /**
     * Reused across searches: filterMembers clears it and refills it, and the adapter is then
     * pointed at this same list.
     */
    private List<ParticipantModel> searchResults = new ArrayList<>();
    /**
     * Set true by filterMembers; nothing here sets it back, so callers reset it with
     * setSearching(false).
     */
    private boolean searching = false;

    public GroupMemberView(ViewGroup rootView, MemberClickListener listener) {
        this.context = rootView.getContext();
        // Inflating with a non-null parent attaches the layout to that parent and returns the
        // parent itself, so rootView is the container and findViewById searches the whole
        // container.
        this.rootView = LayoutInflater.from(context).inflate(TeachingResources.Layout.group_member_layout, rootView);
        this.callback = listener;

        bindViews();
    }

    private void bindViews() {
        memberListLayout = (LinearLayout) rootView.findViewById(TeachingResources.Id.teacher_oline_member_list_layout);
        onlineCountText = (TextView) rootView.findViewById(TeachingResources.Id.member_oline_count);
        allMuteButton = (ImageView) rootView.findViewById(TeachingResources.Id.all_mute_btn_pad);
        searchButton = (ImageView) rootView.findViewById(TeachingResources.Id.member_searcher_pad);
        searchLayout = (LinearLayout) rootView.findViewById(TeachingResources.Id.member_search_layout_pad);
        searchEdit = (EditText) rootView.findViewById(TeachingResources.Id.member_search_pad);
        searchClearButton = (TextView) rootView.findViewById(TeachingResources.Id.member_search_ret_del_btn_pad);
        memberListView = (ListView) rootView.findViewById(TeachingResources.Id.member_listview);
        // Must run after every widget is bound, because initAdapter sets the adapter on
        // memberListView.
        initAdapter();
    }

    private void initAdapter() {
        memberAdapter = new ParticipantAdapter(context, AgoraConfDelegate.getConfUserArrayList());
        memberListView.setAdapter(memberAdapter);
    }

    /**
     * Until this is called, the clear, mute and search buttons, the search box and the list rows
     * have no listeners; calling it again replaces all of them.
     */
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        bindListeners();
    }

    /**
     * Also removes the row click listener, so taps do nothing until setClickListener attaches
     * listeners again.
     */
    public void hide() {
        allMuteButton.setVisibility(View.GONE);
        memberListView.setOnItemClickListener(null);
    }

    private void bindListeners() {
        searchClearButton.setOnClickListener(clickListener);

        allMuteButton.setOnClickListener(clickListener);
        searchButton.setOnClickListener(clickListener);
        
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a filter; an empty query leaves the
                // current list as it is.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchText = v.getText().toString();
                    if (searchText != null && searchText.length() > 0) {
                        filterMembers(searchText);
                    }
                }

                // Returning false leaves the action unconsumed, so the keyboard's default handling
                // still runs.
                return false;

            }
        });

        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DebugUtils.printLogI("lt","memberViewstart" + UserInfoHelper.getUserInfo().getLevel());
                // Only users whose level is 3 or whose role is 1 get past this check; for everyone
                // else a tap does nothing.
                if (UserInfoHelper.getUserInfo().getLevel() == 3 || UserInfoHelper.getUserInfo().getRole() == 1) {
                    MobileLoginResponse bMobileLoginResponse = LoginResponseHelper.getLoginResponse(context);

                    String curMustats = AccountPreferences.getInstance().getMuteStatus(bMobileLoginResponse.getUserId());
                    // A missing or empty stored status is treated as "1" and written back, so
                    // later reads find a value.
                    if (curMustats == null || curMustats.equals("")) {
                        curMustats = "1";
                        AccountPreferences.getInstance().setMuteStatus(bMobileLoginResponse.getUserId(), 1);
                    }
                    DebugUtils.printLogI("lt", "memberViewstart curMustats" + curMustats);
                    // A stored status of "3" blocks the tap with a short toast before any member
                    // is looked up.
                    if (curMustats.equals("3")) {
                        ToastUtils.showShortToast(context, "已经开启静音模式");
                        return;
                    }
                    // The position indexes whatever list the adapter holds, so during a search it
                    // refers to the filtered results.
                    ParticipantModel member = (ParticipantModel) memberAdapter.getItem(position);
                    DebugUtils.printLogI("lt", "memberViewstart");
                    if (member == null || member.getConfUserUri() == null) {
                        return;
                    }
                    // The member's uid and role id are combined into a key, and AgoraConfDelegate
                    // returns its own ConfUserUri for that key; the callback receives that object,
                    // not the row's copy.
                    String uidRole = StringUtils.getUidRole(member.getConfUserUri().uid, member.getConfUserUri().roleid);
                    DebugUtils.printLogI("lt", "memberViewstart000");
                    ConfUserUri confUserUri = AgoraConfDelegate.getUserUriBean(uidRole);
                    if (confUserUri != null) {
                        if (member.getConfUserUri().uid != null && !member.getConfUserUri().uid.equals("")) {

                            // Fires only when the lookup found a user and the row's uid is
                            // non-empty.
                            callback.onMemberClick(view, position, confUserUri);
                        }
                    }
                }
            }
        });
    }

    public void setAllMuteSelected(boolean selected) {
        if (selected) {
            allMuteButton.setSelected(true);
            allMuteButton.setBackgroundDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.public_e52e3c_background_not_border));
        } else {
            allMuteButton.setSelected(false);
            allMuteButton.setBackgroundColor(context.getResources().getColor(TeachingResources.ColorIds.transparent));
        }
    }

    /**
     * Case-sensitive substring match on user names. A member without a ConfUserUri or username
     * never matches.
     */
    public void filterMembers(String searchString) {
        // Each search starts from the full list, not from earlier results; for example "li"
        // matches "Alice" but not "Li Lei".
        searchResults.clear();
        for (ParticipantModel member : AgoraConfDelegate.getConfUserArrayList()) {
            if (member.getConfUserUri() != null && member.getConfUserUri().username != null
                    && member.getConfUserUri().username.contains(searchString)) {
                searchResults.add(member);
            }
        }
        // The flag is set even when nothing matched, in which case the adapter shows an empty
        // list.
        searching = true;
        memberAdapter.setParticipants(searchResults);
    }

    /**
     * Passing true leaves the button's current visibility unchanged; only false has an effect.
     */
    public void setAllMuteVisible(boolean visible) {
        if (!visible) {
            allMuteButton.setVisibility(View.GONE);
        }
    }

    public void setMemberListVisible(boolean visible) {
        if (visible) {
            memberListLayout.setVisibility(View.VISIBLE);
        } else {
            memberListLayout.setVisibility(View.GONE);
        }
    }

    public boolean isMemberListShown(){
        return memberListLayout.isShown();
    }

    public void setSearchVisible(boolean visible) {
        if (visible) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
    }

    public void setSearchSelected(boolean selected) {
        if (selected) {
            searchButton.setSelected(true);
            searchButton.setBackgroundDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.public_4b4b4b_background_not_border));
        } else {
            searchButton.setSelected(false);
            searchButton.setBackgroundColor(context.getResources().getColor(TeachingResources.ColorIds.transparent));
        }
    }

    public boolean isSearchSelected() {
        return searchButton.isSelected();
    }

    public boolean isAllMuteSelected() {
        return allMuteButton.isSelected();
    }

    public void refreshOnlineCount() {
        DebugUtils.d("agoralt", "member:");
        memberAdapter.setParticipants(AgoraConfDelegate.getConfUserArrayList());
        // The count is the size of the full conference list, and the adapter is reset to that list
        // too, which drops any search results shown.
        String onlineCount = context.getString(TeachingResources.StringIds.teaching_group_member_online_count, AgoraConfDelegate.getConfUserArrayList().size());
        onlineCountText.setText(onlineCount);
    }

    public boolean isSearching() {
        return searching;
    }

    public void setSearching(boolean searching) {
        this.searching = searching;
    }

    public void clearSearchText(){
        searchEdit.setText("");
    }

    public void setMuteMode(boolean isMuteAll){
        memberAdapter.setMuteAll(isMuteAll);
    }

    /**
     * Replaces search results with the full list but leaves the searching flag as it was.
     */
    public void refreshMemberList() {
        memberAdapter.setParticipants(AgoraConfDelegate.getConfUserArrayList());
    }

    public interface MemberClickListener {
        void onMemberClick(View view, int position, ConfUserUri userUri);
    }
}
