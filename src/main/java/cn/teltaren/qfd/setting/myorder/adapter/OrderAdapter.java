/*
 * Binds course orders to list rows showing the cover, the title, the price after a "￥" sign, the
 * course type and a colored status label, and hides the divider under the last row. The status
 * text and its color come from one helper, setStatusText, which is used both by bindView and by a
 * later in-place refresh. highlightOrder finds the row whose order id matches and posts that index
 * through a Handler. The handler then reapplies the status label on that row's on-screen view.
 * Nothing changes on screen unless setListView was called first.
 */
package cn.teltaren.qfd.setting.myorder.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.utils.CourseUtil;
import cn.teltaren.android.qtapplib.utils.StringUtils;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.teltaren.qfd.setting.lib.adapter.AdapterViewHolder;
import cn.teltaren.qfd.setting.lib.adapter.BaseListAdapter;

import java.util.List;

public class OrderAdapter extends BaseListAdapter<CourseOrderBean>{

    /**
     * Kept to resolve the color resources in setStatusText.
     */
    private Context context2;

    /**
     * Must be called before highlightOrder can have any visible effect, because refreshStatus does
     * nothing while listView is null.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
    }

    private ListView listView;

    public OrderAdapter(Context context, List<CourseOrderBean> list) {
        super(context, list);
        context2 = context;
    }


    @Override
    public AdapterViewHolder.SizeHolder getItemSize() {
        return null;
    }

    @Override
    public void bindView(AdapterViewHolder adapterViewHolder, int position, ViewGroup parent) {
        CourseOrderBean orderBean = getItem(position);

        View bottomline = (View) adapterViewHolder.findView(ResourceIds.ViewIds.bottom_line1);
        ImageView imageView = (ImageView) adapterViewHolder.findView(ResourceIds.ViewIds.all_course_cover_img);
        TextView tv_title = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.tv_title);
        TextView tv_my_money = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.my_money);
        TextView tv_course_type = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.course_type);
        TextView tv_course_status = (TextView) adapterViewHolder.findView(ResourceIds.ViewIds.course_status);
        //底部分隔线处理
        if (position == (getCount() -  1)){
            bottomline.setVisibility(View.GONE);
        }else{
            bottomline.setVisibility(View.VISIBLE);
        }
        // The cover is loaded by ImageLoaderTools from the URL that ImageUtil builds out of the
        // bean's cover URL and the argument 3.
        ImageLoaderTools.displayImage(ImageUtil.getImageUrl(orderBean.getCoverUrl(),
                3),imageView);
        tv_title.setText(orderBean.getTitle());
        // The price is plain string concatenation, so the label shows whatever string form
        // getPayPrice yields, directly after the currency sign.
        tv_my_money.setText("￥"+orderBean.getPayPrice());

        //课程类型
        CourseUtil.setCourseType2(orderBean.getCourseType(), tv_course_type);
        //课程状态
        setStatusText(tv_course_status, orderBean.getType());
    }

    /**
     * Maps the status code to text and color. 1 gives "已支付" in color_black_text, 2 gives "待支付" in
     * course_color_fa4848, and 3 gives "已取消" in color_black_text. Any other value sets empty text
     * and leaves the color the TextView already had.
     */
    private void setStatusText(TextView textView, int saleStatus) {
        String statusStr = "";
        if (saleStatus == 1) {
            textView.setTextColor(context2.getResources().getColor(ResourceIds.ColorIds.color_black_text));
            statusStr = "已支付";
        } else if (saleStatus == 2) {
            statusStr = "待支付";
            textView.setTextColor(context2.getResources().getColor(ResourceIds.ColorIds.course_color_fa4848));
        } else if (saleStatus == 3) {
            statusStr = "已取消";
            textView.setTextColor(context2.getResources().getColor(ResourceIds.ColorIds.color_black_text));
        }

        textView.setText(statusStr);
    }

    @Override
    public int getItemLayoutId(View view, int position) {
        return ResourceIds.LayoutIds.setting_my_order_item;
    }

    @Override
    public int getItemWidth(int position) {
        return 0;
    }

    @Override
    public int getItemHeight(int position) {
        return 0;
    }

    /**
     * Searches linearly for the first item whose order id equals orderId. A null or empty id, or
     * no match, does nothing. On a match the index travels as arg1 of a message, so the refresh
     * runs when the handler processes that message, not during this call.
     */
    public void highlightOrder(String orderId, int position){
        if(!StringUtils.isEmpty(orderId)){
            int p = -1;
            for(int i=0;i<getCount();i++){
                if(orderId.equals(getItem(i).getOrderId())){
                    p = i;
                    break;
                }
            }
            if(p>-1){
                Message msg = handler.obtainMessage();
                msg.arg1 = p;
                handler.sendMessage(msg);
            }
        }
    }



    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * adapter, so handleMessage and refreshStatus run on that thread.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            int position = msg.arg1;
            refreshStatus(position);
        }
    };

    /**
     * ListView keeps child views only for visible rows, so the adapter position is turned into a
     * child index. For example, position 15 with first visible position 12 gives child 3. An
     * off-screen row makes getChildAt return null, and nothing is updated.
     */
    private void refreshStatus(int position) {
        if(listView!=null){
            //获取当前可以看到的item位置,利用firstVisiblePos来算出你要的view所在的位置
            int firstVisiblePos = listView.getFirstVisiblePosition();
            int wantedChild = position - firstVisiblePos;
            View view = listView.getChildAt(wantedChild);
            if (view != null) {
                CourseOrderBean bean = getItem(position);
                TextView textView = (TextView) view.findViewById(ResourceIds.ViewIds.course_status);
                if(textView!=null && bean!=null){
                    // Only the status label is rebound; the rest of the row keeps what bindView
                    // last set.
                    setStatusText(textView, bean.getType());
                }
            }
        }
    }

}
