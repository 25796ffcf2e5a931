/*
 * Builds text and views for previewing course content. joinLabels turns a list of answer indices
 * into a separator-joined string of labels. Type 4 uses the yes/no label table, and types 1 and 2
 * use the option label table. createChatItemView inflates a one-to-one chat row and colours the
 * sender prefix. The prefix and colour depend on whether the message is the current user's own, or
 * comes from role 1, role 3 or anyone else.
 */
package cn.teltaren.qfd.teaching.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.MessageBean;
import cn.teltaren.android.qtapplib.chatnotice.QuizController;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.teaching.TeachingResources;

import java.util.List;

public class CoursewarePreviewHelper {

    /**
     * Each index must be within the chosen label table; otherwise an
     * ArrayIndexOutOfBoundsException is thrown. A null or empty list, or any other quiz type,
     * yields an empty string.
     */
    public static String joinLabels(List<Integer> optionsList, String splitStr, int quiz_type) {
        String str = "";
        splitStr = splitStr == null ? "" : splitStr;
        if (optionsList != null && optionsList.size() != 0) {
            for (int i = 0; i < optionsList.size(); i++) {
                if (quiz_type == 4) {
                    str += QuizController.YES_NO_LABELS[optionsList.get(i)] + splitStr;
                } else if (quiz_type == 1) {
                    str += QuizController.OPTION_LABELS[optionsList.get(i)] + splitStr;
                } else if (quiz_type == 2) {
                    str += QuizController.OPTION_LABELS[optionsList.get(i)] + splitStr;
                }
            }
            // Removes the one trailing separator. For [0, 2] with "," and type 1, this gives
            // OPTION_LABELS[0] + "," + OPTION_LABELS[2]. The length check keeps substring from
            // going negative when nothing was appended.
            if (splitStr != null && splitStr.length() > 0 && str.length() >= splitStr.length()) {
                str = str.substring(0, str.length() - splitStr.length());
            }
        }

        return str;
    }

    @NonNull
    public static View createChatItemView(Context mContext, final MessageBean chat) {
        // Inflated without a parent, so the caller must attach the returned view.
        View convertView = LayoutInflater.from(mContext).inflate(TeachingResources.Layout.chat_item_list_one2one, null);

        String who = "";
        ForegroundColorSpan color = null;
        // The current user's own messages are matched by uid before any role check, so they always
        // get the "我" prefix.
        if (UserInfoHelper.getUserInfo().getUid().equals(chat.getUserid())) {
            who = "我: ";
            color = new ForegroundColorSpan(mContext.getResources().getColor(TeachingResources.ColorIds.teachering_sider_text_color));
        } else if (1 == chat.getRole()) {
            who = "老师: ";
            color = new ForegroundColorSpan(mContext.getResources().getColor(TeachingResources.ColorIds.teaching_chat_title));
        } else if (3 == chat.getRole()) {
            who = "辅导员: ";
            color = new ForegroundColorSpan(mContext.getResources().getColor(TeachingResources.ColorIds.teaching_chat_o2o_content_bg));
        } else {
            who = chat.getDisplayName() + ": ";
            color = new ForegroundColorSpan(mContext.getResources().getColor(TeachingResources.ColorIds.course_free_price));
        }

        // len ends before ": ", so only the name is coloured: for "老师: " it is 2.
        int len = who.indexOf(": ");

        SpannableStringBuilder builder = new SpannableStringBuilder(who + chat.getContent());
        // EXCLUSIVE_INCLUSIVE would extend the colour to text inserted at the span's end, but not
        // to text inserted at its start.
        builder.setSpan(color, 0, len, SpannableStringBuilder.SPAN_EXCLUSIVE_INCLUSIVE);

        TextView chatTxtView = (TextView) convertView.findViewById(TeachingResources.Id.chat_content_text_o2o);
        if (ProjectConfig.IS_PAD_PROJECT) {
            // setTextSize with a single argument uses sp, giving 16sp on pad builds and 13sp
            // otherwise.
            chatTxtView.setTextSize(16);
        } else {
            chatTxtView.setTextSize(13);
        }
        chatTxtView.setText(builder);
        return convertView;
    }

    public static void setupItemClick(final Context mContext, ViewGroup viewGroup,
                                      View.OnClickListener listener) {
    }
}
