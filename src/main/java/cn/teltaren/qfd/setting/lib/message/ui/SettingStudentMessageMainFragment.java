/*
 * Shows the student's push-message list, with a detail pane beside it on pad builds and a separate
 * detail activity on phone builds. Creating the view inflates the layout, wires the list and
 * registers with PushMsgManager, which triggers a pull of new messages. Results come back by local
 * broadcast: the stat receiver stops the refresh spinner, swaps messageList for the manager's
 * cache and redraws. The receivers, the listener callback and click handling all share
 * messageList, selectedMessage and the lazily created detailFragment.
 */
package cn.teltaren.qfd.setting.lib.message.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.chatnotice.PushMsgManager;
import cn.teltaren.android.qtapplib.datamanager.BundleDbHelper;
import cn.teltaren.android.qtapplib.datamanager.MsgDbHelper;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.ui.common.SplitFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshBase;
import cn.teltaren.android.qtapplib.view.pulltorefresh.PullToRefreshListView;
import cn.teltaren.qfd.setting.lib.R;
import cn.teltaren.qfd.setting.lib.message.adapter.MessageListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingStudentMessageMainFragment extends BaseFragment implements PushMsgManager.MessageListener {

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (isPadLayout()) {
            rootView = inflater.inflate(R.layout.pad_student_message_main_fragment, container, false);
        } else {
            rootView = inflater.inflate(R.layout.phone_student_message_main_fragment, container, false);
        }
        initViews(rootView);
        registerStatReceiver();
        registerCountReceiver();
        return rootView;
    }

    private ViewGroup rootLayout;

    private ListView listView;
    private PullToRefreshListView pullToRefreshListView;
    /**
     * Set to 1 on pull-down; nothing shown here reads it.
     */
    private int pageNumber;
    /**
     * Starts empty and is replaced wholesale by the broadcast receivers, so the adapter must be
     * given the new reference through setItems each time.
     */
    private List<PushMessageBean> messageList = new ArrayList<>(0);
    private MessageListAdapter messageAdapter;
    private View backView;

    private Handler handler = null;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Last clicked message; the stat receiver reopens it in the pad detail pane after a refresh,
     * or the first message when it is still null.
     */
    private PushMessageBean selectedMessage;
    private SettingStudentMessageDetailFragment detailFragment;
    private SplitFragment splitFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Pad builds only; on phone builds this does nothing. The first call creates the detail
     * fragment and passes the message as its "bean" argument; later calls reuse it through
     * setMessage. A null bean means the first cached message, so messageList must not be empty
     * then, or get(0) throws.
     */
    public void showDetail(PushMessageBean bean) {
        if (isPadLayout()) {
            boolean isNeedSetMessage = false;
            if (detailFragment == null) {
                isNeedSetMessage = true;
                detailFragment = new SettingStudentMessageDetailFragment();
                detailFragment.setMainFragment(this);
                Bundle bundle = new Bundle();

                if (bean == null) {
                    bundle.putParcelable("bean", messageList.get(0));
                } else {
                    bundle.putParcelable("bean", bean);
                }
                detailFragment.setArguments(bundle);
                detailFragment.ShowSubfragment(getSplitFragment(), detailFragment, true);
            }

            // Runs only when the fragment already existed. A freshly created one already got its
            // message from the arguments.
            if (!isNeedSetMessage) {
                if (bean == null) {
                    detailFragment.setMessage(messageList.get(0));
                    if (isPadLayout()) {
                        selectedMessage = messageList.get(0);
                        // getSenderId must hold a decimal integer, or parseInt throws
                        // NumberFormatException.
                        messageAdapter.setSelectedSenderId(Integer.parseInt(selectedMessage.getSenderId()));
                    }
                } else {
                    detailFragment.setMessage(bean);
                }

            }
        }
    }

    /**
     * Every call adds this fragment to PushMsgManager again, once from initViews and again on each
     * pull-down, and then requests a fresh pull.
     */
    private void registerListener() {
        PushMsgManager.getInstance().addListener(this);

        this.loadMessages();
    }

    /**
     * Posted as a long background task so sendPushStop does not run on the UI thread during a
     * click.
     */
    private void updateMsgTip() {
        ThreadPoolTask task = new ThreadPoolTask("updateMsgTip") {
            @Override
            public void doTask(Object obj) {
                PushMsgManager.getInstance().sendPushStop(SettingStudentMessageMainFragment.this.context);
            }
        };
        task.postLongTask();
    }

    private void initViews(View rootView) {
        rootLayout = (ViewGroup) rootView.findViewById(R.id.setting_msg_list_root_layout);
        if (!isPadLayout()) {
            // 添加标题
            backView = rootView.findViewById(R.id.backView);
            backView.setVisibility(View.GONE);
            TextView titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
            titleView.setText("消息");
        }

        // 添加消息列表(刷新)
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.setting_msg_list);
        listView = pullToRefreshListView.getRefreshableView();
        // Starts the network pull before the adapter is attached. The list is filled only when the
        // stat broadcast arrives.
        registerListener();

        messageAdapter = new MessageListAdapter(getActivity(), messageList);
        messageAdapter.setItems(messageList);
        if (!ProjectConfig.IS_PAD_PROJECT) {
            listView.setDivider(null);
        }
        listView.setAdapter(messageAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one higher than indices in messageList. Position 3 gives
                // index 2, and positions 0 and 1 both give index 0.
                int index = position > 0 ? position - 1 : 0;
                selectedMessage = messageList.get(index);

                // 设置为已阅读
                PushMsgManager.getInstance().markAsRead(selectedMessage);
                updateMsgTip();

                if (isPadLayout()) {
                    // 消息的未读数清零
                    selectedMessage.setUnReadCount(0);
                    messageAdapter.setSelectedSenderId(Integer.parseInt(selectedMessage.getSenderId()));
                    messageAdapter.setItems(messageList);
                    messageAdapter.notifyDataSetChanged();

                    boolean isNeedSetMessage = false;
                    if (detailFragment == null) {
                        isNeedSetMessage = true;
                        detailFragment = new SettingStudentMessageDetailFragment();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("bean", selectedMessage);
                        detailFragment.setArguments(bundle);
                        // A detail fragment created here gets its message only from the arguments
                        // and is not given setMainFragment, unlike the one created in showDetail.
                        detailFragment.ShowSubfragment(getSplitFragment(), detailFragment, true);
                    }

                    if (!isNeedSetMessage) {
                        detailFragment.setMessage(selectedMessage);
                    }
                } else {
                    // Fetches the clicked row's view through the adapter, passing the row itself
                    // as the view to reuse, and hides its unread badge before the detail activity
                    // opens.
                    View messageView = messageAdapter.getView(index, view, parent);
                    messageView.findViewById(R.id.msg_list_unreadCount_layout).setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), SettingStudentMessageDetailActivity.class);
                    intent.putExtra("bean", selectedMessage);
                    startActivity(intent);
                }
            }
        });

        // Only pull-down is enabled, so onPullUpToRefresh stays empty.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber = 1;
                registerListener();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Opens the first message in the pad pane only when the list already holds entries at this
        // point.
        if (messageList != null && messageList.size() > 0) {
            showDetail(null);
        }

    }

    /**
     * 拉取新消息
     */
    private void loadMessages() {
        PushMsgManager.getInstance().pullPushMessages(context);
    }

    /**
     * Replaces messageList with the database list but does not touch the adapter; setItems is
     * needed before the rows change.
     */
    private void loadPushMessages() {
        MsgDbHelper dbHelper = new MsgDbHelper();
        messageList = dbHelper.getPushMsgList();
    }

    private List<PushMessageBean> queryAllMessages() {
        BundleDbHelper bundleDbHelper = new BundleDbHelper();
        return bundleDbHelper.queryForAll(PushMessageBean.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterStatReceiver();
        unregisterCountReceiver();
    }

//------------------------------广播处理-----------------------------------

    private void registerStatReceiver() {
        // Listens for "SEND_PUSH_MSG_STAT", which ends a pull. The intent's "size" extra is read
        // in statReceiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(statReceiver, new IntentFilter("SEND_PUSH_MSG_STAT"));
    }

    private void unregisterStatReceiver() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(statReceiver);
    }

    BroadcastReceiver statReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The spinner and progress dialog are cleared even when the intent is null, so a
            // failed pull still ends the refresh gesture.
            pullToRefreshListView.onRefreshComplete();
            hidenProgessDialog();

            if (intent != null) {
                // The cache is read before size() is called on it, so a null cache would throw
                // there, before the null check below.
                messageList = PushMsgManager.getInstance().getCachedMessages();

                int number = intent.getIntExtra("size", 0);
                int itemsCount = messageList.size();

                // Refreshes the pad detail pane after each pull, showing selectedMessage or, when
                // none was chosen, the first message.
                if (messageList != null && messageList.size() > 0 && ProjectConfig.IS_PAD_PROJECT) {
                    showDetail(selectedMessage);
                }

                // The adapter is refreshed with the cache even when it is empty, so its rows
                // always match messageList.
                if (number > 0 || itemsCount >= 0) {
                    messageAdapter.setItems(messageList);
                    messageAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    private void registerCountReceiver() {
        // A second channel for new-message counts: each such broadcast reloads the cache into the
        // list without ending a refresh.
        LocalBroadcastManager.getInstance(context).registerReceiver(newCountReceiver, new IntentFilter(BroadCastUtil.REFRESH_MESSAGE_NEW_COUNT));
    }

    private void unregisterCountReceiver() {
        LocalBroadcastManager.getInstance(this.getContext()).unregisterReceiver(newCountReceiver);
    }

    BroadcastReceiver newCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            messageList = PushMsgManager.getInstance().getCachedMessages();
            messageAdapter.setItems(messageList);
            messageAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onMessages(List<PushMessageBean> msgList) {
        PushMsgManager.getInstance().getCachedMessages();

        ThreadPoolManager.postMainThread(new ThreadPoolTask("onResultHandle") {
            @Override
            public void doTask(Object obj) {
                try {
                    messageAdapter.setItems(messageList);
                    messageAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Reads a build-wide flag, so the value is the same for every instance and every call.
     */
    private boolean isPadLayout() {
        return ProjectConfig.IS_PAD_PROJECT;
    }
}
