/*
 * Shows chat messages in a landscape list as single lines of text, each starting with the sender's
 * name tinted by role. The adapter keeps its own working list. getFilter lazily creates one
 * MessageFilter, whose publishResults replaces that list with the messages whose type matches the
 * keyword, so a second filter searches only what the first one kept. setMessages swaps the list
 * without notifying, so refresh must follow it before the list redraws.
 */
package cn.teltaren.qfd.teaching.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.bean.userInfo.UserInfoBean;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.qfd.teaching.TeachingResources;
import cn.teltaren.qfd.teaching.fragment.MessageClickListener;

import java.util.ArrayList;
import java.util.List;

public class LandscapeMessageAdapter extends BaseAdapter {

    private final Context context;
    private List<MessageBean> messages = null;
    private MessageClickListener listener;
    private MessageFilter filter;
    private List<MessageBean> matchedMessages;

    public LandscapeMessageAdapter(Context context, ArrayList<MessageBean> messages) {
        this.context = context;
        this.messages = messages == null ? new ArrayList<MessageBean>(0) : messages;
        // Copies the list so that filtering, which may clear or replace this list, works on the
        // adapter's own copy and not the caller's.
        this.messages = new ArrayList<>(this.messages);
        this.matchedMessages = new ArrayList<>();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setMessages(List<MessageBean> messages) {
        this.messages = messages == null ? new ArrayList<MessageBean>(0) : messages;
    }

    @Override
    public int getCount() {
        return messages != null ? messages.size() : 0;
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
        // Type 1 marks the signed-in user's own messages and 0 everyone else's; both stay below
        // the count of 2 from getViewTypeCount.
        return messages != null && messages.size() >= position ? isCurrentUser(messages.get(position).getUserid()) ? 1 : 0 : 0;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new MessageFilter();
        }
        return filter;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private boolean isCurrentUser(String userid) {
        UserInfoBean userInfo = UserInfoHelper.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        return userid.equals(userInfo.getUid());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LandscapeViewHolder holder;
        MessageBean message = messages.get(position);
        if (convertView == null) {
            holder = new LandscapeViewHolder();
            convertView = View.inflate(context, TeachingResources.Layout.chat_item_list_landspace, null);
            holder.contentText = (TextView) convertView.findViewById(TeachingResources.Id.chat_content_text_landspace);
            convertView.setTag(holder);
        } else {
            holder = (LandscapeViewHolder) convertView.getTag();
        }

        if (message != null) {
            ForegroundColorSpan colorSpan=null;
            // Role 1 draws the name prefix in the app theme colour; any other role uses the
            // cutline colour.
            if(1 == message.getRole()){
                colorSpan = new ForegroundColorSpan(context.getResources().getColor(TeachingResources.ColorIds.app_theme_color));
            }else{
                colorSpan = new ForegroundColorSpan(context.getResources().getColor(TeachingResources.ColorIds.course_manage_cutline));
            }
            // Own messages get a fixed self label instead of the display name; for a sender named
            // Li the prefix is "Li: ", four characters, which sets where the coloured span ends.
            String formatMessage = UserInfoHelper.getUserInfo().getUid().equals(message.getUserid()) ? "我"+ ": " :  message.getDisplayName() + ": ";
            SpannableStringBuilder builder = new SpannableStringBuilder(formatMessage + message.getContent());
            // The span runs from index 0 to the prefix length, so the message body keeps the
            // TextView's own colour.
            builder.setSpan(colorSpan, 0, formatMessage.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.contentText.setText(builder);
        }
        return convertView;
    }


    static class LandscapeViewHolder {
        TextView contentText;
    }

    class MessageFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence keywords) {
            FilterResults results = new FilterResults();
            // matchedMessages is reused across runs, so it is cleared first; the loop reads the
            // current messages, which an earlier filter may already have narrowed.
            matchedMessages.clear();
            List<MessageBean> mList=new ArrayList<>(messages);
            for (MessageBean bean : messages) {
                // String.equals receives the keyword CharSequence, so a bean matches only when the
                // keyword is itself a String with the same text as its message type.
                if (bean.getMsgtype().equals(keywords)){
                    matchedMessages.add(bean);
                }
            }

            results.values = matchedMessages;
            results.count = matchedMessages.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence keywords, FilterResults results) {
            ArrayList<MessageBean> fitMessages = (ArrayList<MessageBean>) results.values;
            if (fitMessages != null) {
                // The matches are copied, so the adapter's list and the reused matchedMessages are
                // never one instance.
                messages = new ArrayList<>(fitMessages);
            } else {
                messages.clear();
            }
            // An empty result calls notifyDataSetInvalidated instead of a plain change notice.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }
}
