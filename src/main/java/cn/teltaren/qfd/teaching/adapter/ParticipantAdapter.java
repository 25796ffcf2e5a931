/*
 * Fills a roster list with one row per conference participant, showing avatar, name, a role badge
 * and a mute marker. Each row reads the participant's ConfUserUri for identity and looks up live
 * mute state through AgoraConfDelegate. It combines that state with the adapter's muteAll flag and
 * a mute status stored per account in AccountPreferences. setParticipants and setMuteAll both
 * redraw at once, so the flag reaches every visible row.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.account.BaseUserInfo;
import cn.teltaren.android.qtapplib.model.account.UserInfoManager;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;
import java.util.List;

public class ParticipantAdapter extends BaseAdapter {

    private final Context context;
    private List<ParticipantModel> participants = null;
    /**
     * Set by setMuteAll; while true, every participant except teachers and level-3 users shows the
     * mute icon.
     */
    private boolean muteAll = false;

    public ParticipantAdapter(Context context, List<ParticipantModel> participants) {
        this.context = context;
        this.participants = participants == null ? new ArrayList<ParticipantModel>(0) : participants;
    }

    public void setParticipants(List<ParticipantModel> participants){
        this.participants = participants == null ? new ArrayList<ParticipantModel>(0) : participants;
        notifyDataSetChanged();
    }

    public void setMuteAll(boolean muteAll) {
        this.muteAll = muteAll;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return participants.size();
    }

    @Override
    public Object getItem(int position) {
        return participants.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Uses a single view type, matching BaseAdapter's default view type count of one, so any
        // recycled row can be reused.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParticipantViewHolder holder;
        ParticipantModel item = participants.get(position);
        if (convertView == null) {
            holder = new ParticipantViewHolder();
            convertView = View.inflate(context, TeachingResources.Layout.group_member_item, null);
            holder.avatar = (CircleImageView) convertView.findViewById(TeachingResources.Id.group_member_avatar);
            holder.nameText = (TextView) convertView.findViewById(TeachingResources.Id.group_member_name);
            holder.teacherIcon = (ImageView) convertView.findViewById(TeachingResources.Id.teacher_hint_image_pad);
            holder.muteIcon = (ImageView)convertView.findViewById(TeachingResources.Id.mute_hint_image_pad);

            convertView.setTag(holder);
        } else {
            holder = (ParticipantViewHolder) convertView.getTag();
        }

        ConfUserUri userUri = item.getConfUserUri();

        if ( item.getConfUserUri() != null) {
            ImageLoaderTools.displayUserHeadImage(
                    ImageUtil.getImageUrl(item.getConfUserUri().avatarUrl, 1), holder.avatar);
            holder.nameText.setText(item.getConfUserUri().username);
            // Role 1 always gets the teacher badge. A level-3 participant's admin badge appears
            // only to a viewer who is a teacher or level 3 too. Everyone else gets no badge.
            if (1 == userUri.roleid) {
                holder.teacherIcon.setVisibility(View.VISIBLE);
                holder.teacherIcon.setImageDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.teacher_tip_pad));
            } else if (userUri.level == 3) {
                if (1 == UserInfoHelper.getUserInfo().getRole() || 3 == UserInfoHelper.getUserInfo().getLevel()) {
                    holder.teacherIcon.setVisibility(View.VISIBLE);
                    holder.teacherIcon.setImageDrawable(context.getResources().getDrawable(TeachingResources.Drawable2.admin_tip_pad));
                } else {
                    holder.teacherIcon.setVisibility(View.GONE);
                }
            } else {
                holder.teacherIcon.setVisibility(View.GONE);
            }
            BaseUserInfo currentUserInfo = UserInfoManager.getUserInfo(context);
            int muteStatus = 0;
            // Live mute status comes from the conference user table, keyed by uid and role; with
            // no entry it stays 0, which on its own does not show the icon.
            ConfUserUri mUri = AgoraConfDelegate.getUserUriBean(StringUtils.getUidRole(item.getConfUserUri().uid, item.getConfUserUri().roleid));
            if (mUri != null) {
                muteStatus = mUri.muteStatus;
            }

            String localMuteStatus = AccountPreferences.getInstance().getMuteStatus(currentUserInfo.getAccountId());
            // A missing or empty stored status is replaced by "1" and written back, so later rows
            // read a set value; only "3" shows the icon.
            if (localMuteStatus == null || localMuteStatus.equals("")) {
                localMuteStatus = "1";
                AccountPreferences.getInstance().setMuteStatus(currentUserInfo.getAccountId(), 1);
            }
            // Any of three sources can mute a row: live status 1, the muteAll flag, or stored
            // status "3". For example, a student with live status 0 still shows the icon while
            // muteAll is true, but a teacher or level-3 user never does.
            if (1 == muteStatus || this.muteAll || localMuteStatus.equals("3")) {
                if (1 == userUri.roleid || userUri.level == 3) {
                    holder.muteIcon.setVisibility(View.GONE);
                } else {
                    holder.muteIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.muteIcon.setVisibility(View.GONE);
            }
        } else {
            // Without a ConfUserUri the row's name and icons are cleared, since a recycled view
            // may still hold another participant's.
            holder.nameText.setText("");
            holder.teacherIcon.setVisibility(View.GONE);
            holder.muteIcon.setVisibility(View.GONE);
        }
        return convertView;
    }


    static class ParticipantViewHolder {
        CircleImageView avatar;
        TextView nameText;
        ImageView teacherIcon;
        ImageView muteIcon;
    }
}
