/*
 * Shows one sender's message thread in a list and refreshes it when PushMsgManager reports
 * results. The view tree is inflated in onCreate rather than onCreateView, using the inflater
 * captured in onAttach, so onAttach must run first; onCreateView only returns the prebuilt view.
 * Loading registers this fragment as the manager's callback and requests details for the bean from
 * the arguments. onDetailLoaded then swaps in the new list on the main thread. setMessage lets a
 * host switch senders without recreating the fragment, and on pad builds the fragment sets its own
 * title and hides the back view.
 */
package cn.teltaren.qfd.setting.lib.message.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.chatnotice.PushMsgManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolManager;
import cn.teltaren.android.qtapplib.thread.ThreadPoolTask;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.lib.R;
import cn.teltaren.qfd.setting.lib.message.adapter.MessageDetailAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingStudentMessageDetailFragment extends BaseFragment implements PushMsgManager.DetailListener {

    private SettingStudentMessageMainFragment mainFragment;

    private PushMessageBean message;

    private ListView listView;

    private MessageDetailAdapter adapter;

    /**
     * Starts empty and is handed to the adapter in initViews. onDetailLoaded replaces this
     * reference, so the adapter is pointed at the new list through setItems.
     */
    private List<PushMessageBean> messages = new ArrayList<>();

    private View rootView;

    private View backView;

    private TextView titleView;

    private LayoutInflater inflater;

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onCreate, which inflates before any container exists.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isPad()) {
            // Inflated with no parent, so the root's XML layout params are not resolved against a
            // container.
            rootView = inflater.inflate(R.layout.pad_student_message_detail, null, false);
        } else {
            rootView = inflater.inflate(R.layout.phone_student_message_detail, null, false);
        }
        // initViews reads message for the pad title, so loadArguments must run first.
        loadArguments();
        initViews(rootView);
    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // Registering before the load request means any result the load reports already targets
        // this fragment.
        PushMsgManager.getInstance().setPushCallback(this);
        if (bundle != null) {
            message = bundle.getParcelable("bean");
            PushMsgManager.getInstance().loadMessageDetail(message);
            BroadCastUtil.sendRefreshMessageNewCount();
        }
    }

    public void setMainFragment(SettingStudentMessageMainFragment mainFragment) {
        this.mainFragment = mainFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view built in onCreate; the inflater and container passed here are not used.
        return rootView;
    }

    private void initViews(View rootView) {
        if (isPad()) {
            titleView = (TextView) rootView.findViewById(R.id.actionbar_title);
            titleView.setText(message.getSenderName());
            backView = rootView.findViewById(R.id.backView);
            backView.setVisibility(View.GONE);
        }
        listView = (ListView) rootView.findViewById(R.id.listview);
        adapter = new MessageDetailAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        ((TextView) rootView.findViewById(R.id.data_empty_text)).setText("暂无消息");
        View view = rootView.findViewById(R.id.setting_message_empty_layout);
        listView.setEmptyView(view);
    }

    public void setMessage(PushMessageBean message) {
        // A null message is ignored and the current thread stays. titleView is only found on pad,
        // so phone builds skip the title update.
        if (message != null) {
            this.message = message;
            if (titleView != null) {
                titleView.setText(this.message.getSenderName());
            }
            PushMsgManager.getInstance().loadMessageDetail(message);

        }
    }


    @Override
    public void onDetailLoaded(List<PushMessageBean> messages) {
        // A null list leaves the display unchanged. The adapter is touched only inside the
        // main-thread post.
        if (messages != null) {
            this.messages = messages;
            ThreadPoolManager.postMainThread(new ThreadPoolTask("onResultHandle") {
                @Override
                public void doTask(Object arg) {
                    try {
                        adapter.setItems(SettingStudentMessageDetailFragment.this.messages);
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onEmpty() {
    }

    /**
     * This reads a build-wide flag, so the layout choice is fixed for the app rather than decided
     * per screen.
     */
    private boolean isPad() {
        return ProjectConfig.IS_PAD_PROJECT;
    }
}
