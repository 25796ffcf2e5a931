/*
 * Builds a landscape chat panel for a classroom screen and drives it for either a one-to-many or a
 * one-to-one phone fragment. Each constructor registers a single panel item. Clicking that item
 * expands or collapses the panel and tells the fragment to relayout its course area. The
 * constructor then inflates the chat layout and installs it as that item's content. Clicks on the
 * input, send and emoji views are forwarded to whichever fragment was supplied, while
 * setInputText, showMessages, setMuteMode and the show, hide and toggle methods update the panel
 * from outside.
 */
package cn.teltaren.qfd.teaching.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.DrawableColorChange;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.WidgetController;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.android.qtapplib.widget.EmojiconTextView;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.adapter.LandscapeMessageAdapter;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToManyPhoneFragment;
import cn.teltaren.qfd.teaching.fragment.TeachingOneToOnePhoneFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂横屏聊天面板控制
 */
public class ChatLandscapeController {

    private Context context;
    /**
     * 聊天按钮图标A,B
     */
    private final int[] rankIconsA = {TeachingResources.Drawable2.teaching_otm_rank_1, TeachingResources.Drawable2.teaching_otm_rank_2, TeachingResources.Drawable2.teaching_otm_rank_3};
    /**
     * Only index 0 of each array is read, by the single panel item, and both arrays hold the same
     * drawables.
     */
    private final int[] rankIconsB = {TeachingResources.Drawable2.teaching_otm_rank_1, TeachingResources.Drawable2.teaching_otm_rank_2, TeachingResources.Drawable2.teaching_otm_rank_3};
    /**
     * 横屏聊天面板
     */
    private GroupChatPanel groupChatPanel;
    /**
     * 聊天面板所有类别,只用一个类别
     */
    private List<GroupChatItem> panelItems = new ArrayList<>();
    private EmojiconTextView messageInput;
    private TextView sendButton;
    private ImageView faceButton;
    private RelativeLayout toolBox;
    private PullToRefreshListView chatListView;
    private ListView chatList;
    private LandscapeMessageAdapter chatAdapter;
    private TeachingOneToManyPhoneFragment oneToManyFragment;
    private TeachingOneToOnePhoneFragment oneToOneFragment;
    /**
     * Both constructors store their second argument in screenWidth and their third in
     * screenHeight. initLandscapeViews treats screenWidth as the vertical space of the landscape
     * screen.
     */
    private int screenWidth, screenHeight;
    private TextView muteMessageView;

    /**
     * The second argument, named screenHeight, lands in the screenWidth field, and the third lands
     * in screenHeight. GroupChatPanel receives them in argument order. Collapsing the panel here
     * calls updateCourseAreaPortrait.
     */
    public ChatLandscapeController(ViewGroup parent, int screenHeight, int screenWidth, TeachingOneToManyPhoneFragment oneToManyFragment) {
        context = parent.getContext();
        this.oneToManyFragment = oneToManyFragment;
        this.screenHeight = screenWidth;
        this.screenWidth = screenHeight;
        // The listener reads groupChatPanel, which is assigned only below. This works because a
        // click can only arrive after construction has finished.
        panelItems.add(new GroupChatItem(rankIconsA[0], rankIconsB[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupChatPanel.getState() == 0) {
                    groupChatPanel.expand(0);
                    ChatLandscapeController.this.oneToManyFragment.updateCourseAreaLandscape();
                } else {
                    groupChatPanel.collapse(0);
                    ChatLandscapeController.this.oneToManyFragment.updateCourseAreaPortrait();
                }
            }
        }));
        groupChatPanel = new GroupChatPanel(parent, panelItems, screenHeight, screenWidth);
        // The content view is built after the size fields are set, because initLandscapeViews
        // reads screenWidth. It is attached at index 0, the position of the only item added above.
        View _contentView = View.inflate(context, TeachingResources.Layout.layout_gronp_chat_landscape, null);
        initLandscapeViews(_contentView);
        groupChatPanel.setContentView(0, _contentView);

    }

    /**
     * Arguments are stored under their own names. GroupChatPanel gets the third argument first,
     * the reverse of the other constructor. Collapsing calls resetCourseAreaLandscape.
     */
    public ChatLandscapeController(ViewGroup parent, int screenWidth, int screenHeight, TeachingOneToOnePhoneFragment oneToOneFragment) {
        context = parent.getContext();
        // Each constructor sets only one of the two fragment fields and leaves the other null. The
        // forwarding listeners and toggleGroupChat use that null to choose their target.
        this.oneToOneFragment = oneToOneFragment;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        panelItems.add(new GroupChatItem(rankIconsA[0], rankIconsB[0], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupChatPanel.getState() == 0) {
                    groupChatPanel.expand(0);
                    ChatLandscapeController.this.oneToOneFragment.updateCourseAreaLandscape();
                } else {
                    groupChatPanel.collapse(0);
                    ChatLandscapeController.this.oneToOneFragment.resetCourseAreaLandscape();
                }
            }
        }));
        groupChatPanel = new GroupChatPanel(parent, panelItems, screenHeight, screenWidth);
        View _contentView = View.inflate(context, TeachingResources.Layout.layout_gronp_chat_landscape, null);
        initLandscapeViews(_contentView);
        groupChatPanel.setContentView(0, _contentView);

    }

    /**
     * Swaps the input field for the mute notice and makes the send and emoji buttons unclickable,
     * and the other branch restores all four. Text already in messageInput is kept. The views come
     * from initLandscapeViews, so this works right after construction.
     */
    public void setMuteMode(boolean isMute) {
        if (isMute) {
            muteMessageView.setVisibility(View.VISIBLE);
            messageInput.setVisibility(View.GONE);
            sendButton.setClickable(false);
            faceButton.setClickable(false);
        } else {
            muteMessageView.setVisibility(View.GONE);
            messageInput.setVisibility(View.VISIBLE);
            sendButton.setClickable(true);
            faceButton.setClickable(true);
        }
    }

    /**
     * Finds the panel widgets, wires their clicks to the owning fragment, places the tool box,
     * sizes the chat list and creates its adapter.
     */
    private void initLandscapeViews(View contentView) {
        muteMessageView = (TextView) contentView.findViewById(TeachingResources.Id.toolbox_mute_message_landscape);
        TextView headTV = (TextView) contentView.findViewById(TeachingResources.Id.chat_head_tv);
        headTV.setTextSize(13);
        LinearLayout chatHead = (LinearLayout) contentView.findViewById(TeachingResources.Id.chat_head_view_landscape);
        chatHead.setPadding(0, 10, 0, 0);
        toolBox = (RelativeLayout) contentView.findViewById(TeachingResources.Id.messageToolBox_landscape);
        int _toolBoxHeight = WidgetController.getHeight(toolBox);
        int _bottomHeight = ScreenUtils.getNavigationBarHeight(context);
        DebugUtils.printLogE("dev", "2 bottomHeight = " + _bottomHeight);
        //没有虚拟按键的情况下
        if (_bottomHeight <= 0) {
            // With no navigation bar, the tool box is pinned by absolute y. For example,
            // screenWidth 1080, a tool box of 120 and a status bar of 60 give y = 900. Otherwise
            // its position is left to the layout.
            WidgetController.setLayoutY(toolBox, screenWidth - _toolBoxHeight - ScreenUtils.getStatusHeight(context));
        }
        DebugUtils.printLogE("dev", "2 screenWidth = " + screenWidth + " ,toolBoxHeight = " + _toolBoxHeight + "statusbar height = " + ScreenUtils.getStatusHeight(context));
        messageInput = (EmojiconTextView) contentView.findViewById(TeachingResources.Id.toolbox_et_message_landscape);
        messageInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each forwarding listener tries oneToOneFragment first, then oneToManyFragment.
                // The input view is not edited here: a click asks the fragment to show its own
                // input.
                if (oneToOneFragment != null) {
                    oneToOneFragment.showChatInput();
                } else if (oneToManyFragment != null) {
                    oneToManyFragment.showChatKeyboard();
                }
            }
        });
        sendButton = (TextView) contentView.findViewById(TeachingResources.Id.toolbox_btn_send_landscape);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneToOneFragment != null) {
                    oneToOneFragment.sendChatMessage();
                } else if (oneToManyFragment != null) {
                    oneToManyFragment.sendChatMessage();
                }
            }
        });

        faceButton = (ImageView) contentView.findViewById(TeachingResources.Id.toolbox_btn_face_landscape);
        faceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (oneToOneFragment != null) {
                    oneToOneFragment.showChatInputKeyboard();
                } else if (oneToManyFragment != null) {
                    oneToManyFragment.showChatKeyboardPanel();
                }
            }
        });
        chatListView = (PullToRefreshListView) contentView.findViewById(TeachingResources.Id.chat_listview_landscape);
        // Pull-to-refresh is off, and the wrapper is used only for its inner ListView.
        chatListView.setMode(PullToRefreshBase.Mode.DISABLED);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatListView.getLayoutParams();
        // The list height is the landscape height minus the header, the tool box, the status bar
        // and a 35dp margin. chatHead is not laid out yet, so its getHeight() is 0 here. For
        // example, 1080 - 0 - 120 - 60 - 105 (if dp2px gives 105) = 795.
        params.height = screenWidth - chatHead.getHeight() - _toolBoxHeight - ScreenUtils.getStatusHeight(context) - ScreenUtils.dp2px(context, 35);
        chatListView.setLayoutParams(params);
        chatList = chatListView.getRefreshableView();
        chatAdapter = new LandscapeMessageAdapter(context, null);
        chatList.setAdapter(chatAdapter);
        DrawableColorChange changer = new DrawableColorChange(context);
        // The send button starts in the muted colour to match an empty input, and setInputText
        // recolours it later.
        sendButton.setBackgroundDrawable(changer.changeColorById(TeachingResources.Drawable2.rectangle_9a9a9a_bg, TeachingResources.Color.background_edittext_mute_bg));
    }

    /**
     * Shows the text and recolours the send button. Any value of one or more characters, such as
     * "a", gives the theme colour. A null or empty value gives the muted colour.
     */
    public void setInputText(String value) {
        messageInput.setText(value);
        if (value != null && value.length() > 0) {
            DrawableColorChange changer = new DrawableColorChange(context);
            sendButton.setBackgroundDrawable(changer.changeColorById(TeachingResources.Drawable2.rectangle_9a9a9a_bg, TeachingResources.Color.app_theme_color));

        } else {
            DrawableColorChange changer = new DrawableColorChange(context);
            sendButton.setBackgroundDrawable(changer.changeColorById(TeachingResources.Drawable2.rectangle_9a9a9a_bg, TeachingResources.Color.background_edittext_mute_bg));

        }
    }

    /**
     * Hands the list to the adapter, filters it with the constraint "1", then selects the last
     * row. An empty adapter selects row 0.
     */
    public void showMessages(List<MessageBean> messages) {
        chatAdapter.setMessages(messages);
        chatAdapter.getFilter().filter("1");
        int selection = 0;
        if (chatAdapter.getCount() > 0) {
            selection = chatAdapter.getCount() - 1;
        }

        chatList.setSelection(selection);
    }


    /**
     * activatePanel and deactivatePanel only show or hide the panel. Unlike the item click and
     * toggleGroupChat, they leave the fragment's course area alone.
     */
    public void activatePanel() {
        if (groupChatPanel != null) {
            groupChatPanel.show();
        }
    }

    public void deactivatePanel() {
        if (groupChatPanel != null) {
            groupChatPanel.hide();
        }
    }

    /**
     * Performs the same toggle as the panel item, but picks the fragment at run time, trying
     * oneToManyFragment first. On collapse, it restores the course area with the same call each
     * constructor's listener uses.
     */
    public void toggleGroupChat() {
        if (groupChatPanel.getState() == 0) {
            groupChatPanel.expand(0);
            if (oneToManyFragment != null) {
                oneToManyFragment.updateCourseAreaLandscape();
            } else if (oneToOneFragment != null) {
                oneToOneFragment.updateCourseAreaLandscape();
            }
        } else {
            groupChatPanel.collapse(0);
            if (oneToManyFragment != null) {
                oneToManyFragment.updateCourseAreaPortrait();
            } else if (oneToOneFragment != null) {
                oneToOneFragment.resetCourseAreaLandscape();
            }
        }
    }
}
