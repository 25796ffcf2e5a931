package cn.teltaren.qfd.setting.lib.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.ScreenUtils;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.setting.lib.adapter.AdapterViewHolder;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;
import cn.teltaren.qfd.setting.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per sender: avatar, name, latest message, time and unread badge. The row whose sender id
 * equals selectedSenderId is drawn with a gray background.
 */
public class MessageListAdapter extends BaseListAdapter<PushMessageBean> {
    private List<PushMessageBean> messages = new ArrayList<>(0);
    /**
     * Starts at -1, so no row is highlighted until setSelectedSenderId is called, as long as no
     * sender id parses to -1.
     */
    private int selectedSenderId = -1;

    public MessageListAdapter(Context context, List<PushMessageBean> list) {
        super(context, list);
    }


    @Override
    public AdapterViewHolder.SizeHolder getItemSize() {
        return null;
    }

    @Override
    public int getItemLayoutId(View convertView, int position) {
        // Pad and phone layouts are both bound by bindView, so each must contain every view id
        // looked up there.
        if (ProjectConfig.IS_PAD_PROJECT) {
            return R.layout.pad_student_message_main_item_layout;
        } else {
            return R.layout.phone_student_message_main_item_layout;
        }
    }

    @Override
    public int getItemWidth(int position) {
        return 0;
    }

    @Override
    public int getItemHeight(int position) {
        return 0;
    }

    @Override
    public void bindView(AdapterViewHolder holder, int position, ViewGroup parent) {
        PushMessageBean bean = getItem(position);
        CircleImageView avatarView = (CircleImageView) holder.findView(R.id.msg_list_avartar);
        RelativeLayout unreadCountLayout = (RelativeLayout) holder.findView(R.id.msg_list_unreadCount_layout);
        ImageView unreadCountImage = (ImageView) holder.findView(R.id.msg_list_unreadCount_image);
        TextView  unreadCount=(TextView) holder.findView(R.id.msg_list_unreadCount);
        TextView userNameView = (TextView) holder.findView(R.id.msg_list_sender_name);
        TextView textView = (TextView) holder.findView(R.id.message_list_content);
        TextView timeView = (TextView) holder.findView(R.id.message_list_time);
        LinearLayout teacherItemLayout = (LinearLayout) holder.findView(R.id.msg_list_teacher_item_root_layout);
        RelativeLayout msgLayout=(RelativeLayout)holder.findView(R.id.msg_list_layout);
        if (!ProjectConfig.IS_PAD_PROJECT) {
            //设置分割线边距
            View line=(View)holder.findView(R.id.bottom_line);
            line.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams parms=line.getLayoutParams();
            // The last row's divider runs full width, and every other row is inset by 15dp. The
            // cast requires the divider's parent to be a LinearLayout.
            if(position==getCount()-1){
                ((LinearLayout.LayoutParams) parms).leftMargin=0;
            }else{
                ((LinearLayout.LayoutParams) parms).leftMargin= ScreenUtils.dp2px((float)15);
            }
            line.setLayoutParams(parms);
        }

        // Backgrounds are set on every bind because row views are reused, so a highlight left from
        // an earlier row would otherwise remain.
        teacherItemLayout.setBackgroundColor(teacherItemLayout.getContext().getResources().getColor(R.color.white));
        if (selectedSenderId == Integer.parseInt(bean.getSenderId())) {
            msgLayout.setBackgroundResource(R.drawable.public_gray_f7f7f7_background);
        } else {
            msgLayout.setBackgroundColor(teacherItemLayout.getContext().getResources().getColor(R.color.white));
        }
        if (bean!=null){
            //解析未读消息
            int count=bean.getUnReadCount();
            if(count>0){
                //设置未读消息
                unreadCount.setText(String.valueOf(count));
                // Counts 1 to 9 use the normal badge, and 10 or more use the larger badge image.
                // The text always shows the full number, for example "120".
                if(count<10){
                    unreadCountImage.setImageResource(R.drawable.setting_new_message_normal);
                }else{
                    //设为大于等于10的图片
                    unreadCountImage.setImageResource(R.drawable.setting_new_message_count_moren);
                }
                unreadCountLayout.setVisibility(View.VISIBLE);
            }else{
                unreadCountLayout.setVisibility(View.GONE);
            }

            //设置用户头像
            if (Integer.parseInt(bean.getSenderId())==0){
                avatarView.setImageResource(R.drawable.plugin_setting_system);
            }else if(Integer.parseInt(bean.getSenderId())==1){
                avatarView.setImageResource(R.drawable.plugin_setting_course_attemp);
            }else if(Integer.parseInt(bean.getSenderId())==2){
                avatarView.setImageResource(R.drawable.pluginl_setting_attent_class);
            }
            userNameView.setText(bean.getSenderName());
            textView.setText(bean.getMessage());
            //解析消息时间
            if(bean.getTs()==0){
                // A zero timestamp hides the time view. The formatted text is still set below.
                timeView.setVisibility(View.GONE);
            }
            timeView.setText(DateUtil.getModularizationDateForMsgNotice(bean.getTs(), false));
        }



    }

    /**
     * This does not refresh the list. Rows already shown keep their old background until they are
     * bound again.
     */
    public void setSelectedSenderId(int id) {
        selectedSenderId = id;
    }
}
