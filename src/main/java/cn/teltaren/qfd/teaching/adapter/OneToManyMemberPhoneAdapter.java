/*
 * Lists the members of a one-to-many session in a grid or list, each row showing avatar, name, a
 * mute badge and a role badge. The member list starts as the conference user list and can be
 * replaced with setMembers; setMuted sets a mute flag that applies to every row. Each getView
 * looks up the member's current status by uid and role, and the room-wide mute setting from
 * account preferences. It then sets every badge visible or gone so recycled rows never keep an old
 * badge.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.agora.delegate.AgoraConfDelegate;
import cn.teltaren.android.qtapplib.bean.ConfUserUri;
import cn.teltaren.android.qtapplib.justalk.ParticipantModel;
import cn.teltaren.android.qtapplib.model.session.SessionInfo;
import cn.teltaren.android.qtapplib.model.session.SessionManager;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.android.qtapplib.utils.sp.AccountPreferences;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对多中间成员适配器
 */
public class OneToManyMemberPhoneAdapter extends BaseAdapter {

    private Context context;
    private List<ParticipantModel> members;
    /**
     * When true, every row except teachers and administrators shows the mute badge, whatever the
     * per-user status says.
     */
    private boolean muted=false;

    public OneToManyMemberPhoneAdapter(Context context) {
        super();
        this.context = context;
        this.members = AgoraConfDelegate.getConfUserArrayList();

        // The conference list may be absent, so an empty list keeps getCount and getItem from
        // failing before setMembers runs.
        if (members == null) {
            members = new ArrayList<ParticipantModel>();
        }
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setMembers(List<ParticipantModel> members) {
        // A null list becomes an empty one, and the refresh redraws every visible row at once.
        this.members = members == null ? new ArrayList<ParticipantModel>(0) : members;

        notifyDataSetChanged();
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;

        if (convertView == null) {
            holder = new MemberHolder();
            convertView = LayoutInflater.from(context).inflate(TeachingResources.Layout.teaching_one_2_many_member_item_layout, null);
            holder.nameView = (TextView) convertView.findViewById(TeachingResources.Id.tvName);
            holder.headView = (CircleImageView) convertView.findViewById(TeachingResources.Id.civHead);
            holder.muteHint = (ImageView) convertView
                    .findViewById(TeachingResources.Id.mute_hint_image);
            holder.teacherHint = (ImageView) convertView
                    .findViewById(TeachingResources.Id.teacher_hint_image);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }

        ConfUserUri member = members.get(position).getConfUserUri();

        String avatarUrl = member.avatarUrl;

        if (avatarUrl != null) {
            // The URL goes through ImageUtil.getImageUrl with argument 1 before display; a null
            // avatar URL skips the load.
            ImageLoaderTools.displayUserHeadImage(ImageUtil.getImageUrl(avatarUrl, 1), holder.headView);
        }

        String memberName = member.username;

        if (memberName != null) {
            holder.nameView.setText(memberName);
        }
        // The status key joins uid and role id with an underscore, e.g. uid 1024 and role 2 give
        // "1024_2"; an unknown member keeps status 0 and counts as not muted by itself.
        ConfUserUri user = AgoraConfDelegate.getUserUriBean(member.uid + "_" + member.roleid);
        int muteStatus = 0;
        if (user != null) {
            muteStatus = user.muteStatus;
        }
        SessionInfo info = SessionManager.getInstance(context);
        String globalMuteStatus = AccountPreferences.getInstance().getMuteStatus(info.getRoomId());
        // A missing or empty room setting is treated as "1" and stored back as 1, so later rows
        // and calls find a value.
        if (globalMuteStatus == null || globalMuteStatus.equals("")) {
            globalMuteStatus = "1";

            AccountPreferences.getInstance().setMuteStatus(info.getRoomId(), 1);
        }
        // Three sources mute a row: per-user status 1, the adapter flag, or room status "3"; any
        // one of them is enough.
        if (1 == muteStatus || muted || globalMuteStatus.equals("3")) {
            // Role id 1 or level 3 never shows the mute badge, even when a mute source applies.
            if (1 == member.roleid || 3 == member.level) {
                //老师或管理员
                holder.muteHint.setVisibility(View.GONE);
            } else {
                holder.muteHint.setVisibility(View.VISIBLE);
            }
        } else {
            holder.muteHint.setVisibility(View.GONE);
        }
        // Role id 1 always gets the teacher badge; level 3 gets the admin badge only when the
        // signed-in user is role 1 or level 3 too.
        if (1 == member.roleid) {
            holder.teacherHint.setImageDrawable(context.getResources().getDrawable(
                    TeachingResources.Drawable2.teacher_tip_phone));
            holder.teacherHint.setVisibility(View.VISIBLE);
        } else if (member.level == 3) {
            if (1 == UserInfoHelper.getUserInfo().getRole() || 3 == UserInfoHelper.getUserInfo().getLevel()) {
                holder.teacherHint.setImageDrawable(context.getResources().getDrawable(
                        TeachingResources.Drawable2.admin_tip_phone));
                holder.teacherHint.setVisibility(View.VISIBLE);
            } else {
                holder.teacherHint.setVisibility(View.GONE);
            }
        } else {
            holder.teacherHint.setVisibility(View.GONE);
        }
        return convertView;
    }

    class MemberHolder {
        TextView nameView;
        CircleImageView headView;
        ImageView teacherHint;
        ImageView muteHint;
    }
}
