/*
 * Binds each push message to a list row, showing its text, a sender avatar and a formatted
 * timestamp, and attaching two gestures to the message body. The avatar comes from the sender id
 * parsed as an integer: ids 0, 1 and 2 map to fixed drawables, and any other id gets the default
 * small image. A long press offers a single copy action that puts the trimmed message on the
 * clipboard. A plain tap pulls a web link out of the message and opens it in the shared web view
 * activity. getItemSize returns null, while getItemWidth and getItemHeight return zero.
 */
package cn.teltaren.qfd.setting.lib.message.adapter;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.PushMessageBean;
import cn.teltaren.android.qtapplib.ui.base.BaseWebViewActivity;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.view.CircleImageView;
import cn.teltaren.qfd.setting.lib.adapter.AdapterViewHolder;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;
import cn.teltaren.qfd.setting.lib.R;

import java.util.List;

public class MessageDetailAdapter extends BaseListAdapter<PushMessageBean> {

    public MessageDetailAdapter(Context context, List<PushMessageBean> list) {
        super(context, list);
    }

    @Override
    public AdapterViewHolder.SizeHolder getItemSize() {
        return null;
    }

    @Override
    public void bindView(AdapterViewHolder holder, int position, ViewGroup parent) {

        TextView content = (TextView) holder.findView(R.id.message_detail_content);
        CircleImageView img = (CircleImageView) holder.findView(R.id.message_detail_userImg);
        TextView time = (TextView) holder.findView(R.id.message_detail_time);
        RelativeLayout rl = (RelativeLayout) holder.findView(R.id.rl_msg_body);
        // The bean is final so both listeners below capture this position's message. Because
        // recycled rows are rebound, each bind replaces the previous listeners with ones for the
        // current item.
        final PushMessageBean bean = getItem(position);
        content.setText(bean.getMessage());

        //设置头像
        if (Integer.parseInt(bean.getSenderId()) == 0) {
            // The sender id is parsed again for every test, so a non-numeric id throws
            // NumberFormatException out of bindView before the time and listeners are set. Id 0
            // shows this icon.
            ImageLoaderTools.displayImage("", img, R.drawable.plugin_setting_system);
        } else if (Integer.parseInt(bean.getSenderId()) == 1) {
            ImageLoaderTools.displayImage("", img, R.drawable.plugin_setting_course_attemp);
        } else if (Integer.parseInt(bean.getSenderId()) == 2) {
            ImageLoaderTools.displayImage("", img, R.drawable.pluginl_setting_attent_class);
        } else {
            // Any other id, for example 7 or -1, falls through to the default small image.
            ImageLoaderTools.displaySmallImageWithDefaultAndErr("", img);
        }

        //设置时间
        time.setText(DateUtil.getModularizationDateForMsgNotice(bean.getTs(), true));

        //设置事件监听：长按复制消息内容
        final String[] items = {"复制"};
        // One builder is made per bind and reused by every long press on this row; setItems is
        // called again before each show.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ClipboardManager clip = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // The trimmed text is copied, so leading and trailing spaces and newlines
                        // are dropped.
                        clip.setText(bean.getMessage().trim());
                        ToastUtils.showShortToast(getContext(), "复制成功！");
                    }
                });
                builder.show();
                // Returning true consumes the long press, so lifting the finger does not also
                // run the click handler below.
                return true;
            }
        });
        //点击时截取消息中的链接并在网页中打开
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(bean.getMessage()) || !(bean.getMessage().contains("http://") || bean.getMessage().contains("https://"))) {
                    return;
                }
                String url = bean.getMessage();
                String strHtp = "";
                if (url.contains("http://")) {
                    strHtp = url.substring(url.indexOf("http://"), url.length());
                } else if (url.contains("https://")) {
                    strHtp = url.substring(url.indexOf("https://"), url.length());
                }
                if (strHtp.contains(" ")) {
                }

                strHtp = strHtp.substring(0, (strHtp.indexOf(" ") == -1) ? strHtp.length() : strHtp.indexOf(" "));
                Log.i("htp", strHtp);
                // The extracted link reaches the web view activity under the bundle key "url".
                Intent intent1 = new Intent(getContext(), BaseWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", strHtp);
                intent1.putExtras(bundle);
                getContext().startActivity(intent1);
            }
        });
    }

    /**
     * Every row uses this one layout, whatever the position or recycled view.
     */
    @Override
    public int getItemLayoutId(View convertView, int position) {
        return R.layout.student_message_detail_item;
    }

    /**
     * Zero is returned for every position, and getItemHeight below does the same.
     */
    @Override
    public int getItemWidth(int position) {
        return 0;
    }

    @Override
    public int getItemHeight(int position) {
        return 0;
    }

}
