/*
 * Binds chat messages into portrait rows with an avatar, a role label and either a text bubble or
 * an image. The current user's messages use the right-hand layout and others use the left-hand
 * one. The same isCurrentUser test drives both getItemViewType and the layout choice in getView,
 * so a recycled view always has the layout its type implies. Mute-all and unmute-all notices
 * replace the whole row with one status line. The list is kept as passed in, so refresh redraws
 * after the caller edits it, while setMessages swaps it and redraws at once.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.fragment.MessageClickListener;
import cn.teltaren.qfd.teaching.utils.MessageTextFormatter;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private final Context context;
    private List<MessageBean> messages = null;
    private MessageClickListener listener;

    public MessageAdapter(Context context, List<MessageBean> messages, MessageClickListener listener) {
        this.context = context;
        this.messages = messages == null ? new ArrayList<MessageBean>(0) : messages;
        this.listener = listener;
    }

    public void refresh(){
        notifyDataSetChanged();
    }

    /**
     * Null becomes an empty list, so getCount and getView never see a null list.
     */
    public void setMessages(List<MessageBean> messages){
        this.messages = messages == null ? new ArrayList<MessageBean>(0) : messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for the signed-in user's messages and 0 otherwise. The list reuses views only
        // within one type, which lets getView pick the left or right layout only when inflating.
        return isCurrentUser(messages.get(position).getUserid()) ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * With no signed-in user every message counts as someone else's, so all rows use the left
     * layout.
     */
    private boolean isCurrentUser(String userid) {
        UserInfoBean userInfo = UserInfoHelper.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        return userid.equals(userInfo.getUid());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder;
        MessageBean message = messages.get(position);
        // Types "5" and "6" are the mute-all / unmute-all notices
        boolean isMuteMessage = "5".equals(message.getMsgtype()) || "6".equals(message.getMsgtype());
        if (convertView == null) {
            holder = new MessageViewHolder();
            // The side is chosen only when inflating; on reuse, the view type guarantees that
            // convertView already has the matching layout.
            if (isCurrentUser(message.getUserid())) {
                convertView = View.inflate(context, TeachingResources.Layout.chat_item_list_right, null);
            }else {
                convertView = View.inflate(context, TeachingResources.Layout.chat_item_list_left, null);
            }
            holder.contentLayout = (RelativeLayout) convertView.findViewById(TeachingResources.Id.chat_item_layout_content);
            holder.contentImage = (ImageView) convertView.findViewById(TeachingResources.Id.chat_item_content_image);
            holder.failIcon = (ImageView) convertView.findViewById(TeachingResources.Id.chat_item_fail);
            holder.progress = (ProgressBar) convertView.findViewById(TeachingResources.Id.chat_item_progress);
            holder.contentText = (TextView) convertView.findViewById(TeachingResources.Id.chat_item_content_text);
            holder.roleInfoLayout = (LinearLayout) convertView.findViewById(TeachingResources.Id.chat_role_info_layout);
            holder.roleType = (TextView) convertView.findViewById(TeachingResources.Id.chat_role_type);
            holder.roleName = (TextView) convertView.findViewById(TeachingResources.Id.chat_role_name);
            holder.avatar = (CircleImageView) convertView.findViewById(TeachingResources.Id.chat_item_avatar);
            holder.msgRoot = (RelativeLayout) convertView.findViewById(TeachingResources.Id.chat_msg_root);
            holder.muteStatusLayout = (RelativeLayout) convertView.findViewById(TeachingResources.Id.mute_status_msg_layout);
            holder.muteStatusMsg = (TextView)convertView.findViewById(TeachingResources.Id.mute_status_msg);

            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }

        if (message != null) {
            // Every bind first restores the default visibilities, because a recycled view may come
            // from a mute notice or an image message whose parts were hidden.
            holder.msgRoot.setVisibility(View.VISIBLE);
            holder.contentImage.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.roleInfoLayout.setVisibility(View.VISIBLE);
            holder.roleType.setVisibility(View.VISIBLE);
            holder.roleName.setVisibility(View.VISIBLE);
            holder.muteStatusMsg.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.muteStatusLayout.setVisibility(View.GONE);

            if (!isMuteMessage) {
                // Own messages show the fixed self label with no role badge and use the outgoing
                // bubble background.
                if (isCurrentUser(message.getUserid())) {
                    holder.roleType.setVisibility(View.GONE);
                    holder.roleName.setText(context.getString(TeachingResources.StringIds.teaching_chat_role_type_me));
                    holder.contentText.setBackgroundResource(TeachingResources.Drawable2.chat_to_bg_normal_student_phone);
                } else {
                    holder.roleType.setVisibility(View.VISIBLE);
                    if (message.getDisplayName() != null) {
                        holder.roleName.setText(message.getDisplayName());
                    }
                    // Role 1 gets the teacher label and bubble; every other role gets the student
                    // label and bubble.
                    if (message.getRole() == 1 ) {
                        holder.roleType.setText(context.getString(TeachingResources.StringIds.teaching_chat_role_type_teacher));
                        holder.roleType.setBackgroundResource(TeachingResources.Drawable2.rectangle_eba560_bg);
                        holder.roleType.setTextColor(context.getResources().getColor(TeachingResources.ColorIds.white));
                        holder.contentText.setBackgroundResource(TeachingResources.Drawable2.chat_from_bg_normal_teacher_phone);
                    } else {
                        holder.roleType.setTextColor(context.getResources().getColor(TeachingResources.ColorIds.color_black_text));
                        holder.roleType.setBackgroundResource(TeachingResources.Drawable2.public_cccccc_background_not_border);
                        holder.roleType.setText(context.getString(TeachingResources.StringIds.teaching_chat_role_type_student));
                        holder.roleType.setTextColor(context.getResources().getColor(TeachingResources.ColorIds.white));
                        holder.contentText.setBackgroundResource(TeachingResources.Drawable2.chat_from_bg_stduent_nromal_phone);
                    }
                }
                // Message type "1" is text; any other non-notice type, including a null type, goes
                // to the image branch.
                if (message.getMsgtype() != null && message.getMsgtype().equals("1")) {
                    holder.contentImage.setVisibility(View.GONE);
                    holder.contentText.setVisibility(View.VISIBLE);
                    // Content containing "href" is treated as HTML links, and anything else is
                    // scanned for bare URLs; the formatter returns the TextView, which is stored
                    // back in the holder.
                    if (message.getContent().contains("href")) {
                        holder.contentText = MessageTextFormatter.linkifyHtml(holder.contentText, message
                                .getContent());
                    } else {
                        holder.contentText = MessageTextFormatter.linkifyUrls(holder.contentText, message
                                .getContent());
                    }
                } else {
                    holder.contentText.setVisibility(View.GONE);
                    holder.contentImage.setVisibility(View.VISIBLE);
                    // The image is looked up by the sender's user id and role joined with an
                    // underscore, so user 42 with role 2 gives "42_2"; with no entry an empty URL
                    // goes to the loader.
                    ConfUserUri userUri = AgoraConfDelegate.getUserUriBean(message.getUserid() + "_" + message.getRole());
                    String userIcon = userUri != null ? userUri.avatarUrl : "";
                    ImageLoaderTools.displayUserHeadImage(
                            ImageUtil.getImageUrl(userIcon, 1), holder.contentImage);
                }

                // The avatar is loaded from the message's own image URL in every non-notice row,
                // whatever the content type.
                ImageLoaderTools.displayUserHeadImage(
                        ImageUtil.getImageUrl(message.getImageurl(), 1), holder.avatar);

                if (listener != null) {
                    // New listeners are attached on every bind, so a recycled view reports the
                    // position it now shows and not the one it was made for. Tapping the name does
                    // the same as tapping the avatar.
                    holder.contentText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemClick(v, position);
                        }
                    });
                    holder.avatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAvatarClick(v, position);
                        }
                    });
                    holder.roleName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onAvatarClick(v, position);
                        }
                    });

                }
            } else {
                // Notices hide every chat part and show only the status line on its grey
                // background.
                holder.msgRoot.setVisibility(View.GONE);
                holder.contentImage.setVisibility(View.GONE);
                holder.contentText.setVisibility(View.GONE);
                holder.roleInfoLayout.setVisibility(View.GONE);
                holder.roleType.setVisibility(View.GONE);
                holder.roleName.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.GONE);

                holder.muteStatusMsg.setVisibility(View.VISIBLE);
                holder.muteStatusLayout.setVisibility(View.VISIBLE);
                holder.muteStatusMsg.setBackgroundDrawable(context.getResources()
                        .getDrawable(TeachingResources.Drawable2.public_cccdd1_background_not_border));

                // getMsgtype is non-null here, since isMuteMessage already required it to be "5"
                // or "6".
                if (message.getMsgtype().equals("5")) {
                    holder.muteStatusMsg.setText(context.getResources().getText(TeachingResources.StringIds.mute_all_toast_msg));
                } else if (message.getMsgtype().equals("6")){
                    holder.muteStatusMsg.setText(context.getResources().getText(TeachingResources.StringIds.un_mute_all_toast_msg));
                }
            }
        }
        return convertView;
    }


    /**
     * Holds the views looked up once per inflated row, so rebinding skips findViewById; it is
     * stored as the view's tag.
     */
    static class MessageViewHolder {
        TextView muteStatusMsg;
        RelativeLayout contentLayout;
        ImageView contentImage;
        ImageView failIcon;
        ProgressBar progress;
        TextView contentText;
        CircleImageView avatar;
        LinearLayout roleInfoLayout;
        TextView roleType;
        TextView roleName;
        RelativeLayout msgRoot;
        RelativeLayout muteStatusLayout;
    }
}
