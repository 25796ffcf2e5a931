/*
 * Shows the details of one course order passed in the fragment arguments under "orderbean".
 * onCreate inflates the layout once and reads the bean. Only when the bean is present does it call
 * initViews, which fills in the title, back button, prices, payment time, course type, payment
 * method and refund-time visibility. onCreateView then returns that already-built view.
 */
package cn.teltaren.qfd.setting.myorder.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.schedule.CourseOrderBean;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DateUtil;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.qfd.setting.R;

import java.text.DecimalFormat;

/**
 * 订单详情
 */
public class SettingMyOrderDetailFragment extends BaseFragment implements
		View.OnClickListener {
	private static String TAG = SettingMyOrderDetailFragment.class.getName();
	
	/**
	 * Built once in onCreate; onCreateView hands back this same instance instead of inflating
	 * against the container.
	 */
	private View rootView;
	
	private LinearLayout backView;
	private TextView titleView;
	
	private Bundle arguments;
	/**
	 * Stays null when there are no arguments or no "orderbean" entry; then initViews is skipped
	 * and every view keeps its layout defaults.
	 */
	private CourseOrderBean order;
	
	private TextView courseNameView;//课程名称
	private TextView payTimeView;
	private TextView payMethodView;//支付方式
	private TextView priceView;//费用
	private RelativeLayout payByLayout;//余额支付
	private TextView payByPriceView;//余额支付费用
	private TextView realPayPriceView;//实际支付费用
	private TextView payTime2View;//支付时间
	private TextView refundTimeView;//退款时间
	private TextView phoneView;//拨打电话
	private TextView serviceTimeView;//客服工作时间
	
	private TextView courseTypeView;
	
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent and attachToRoot false; the fragment framework attaches the view
		// returned from onCreateView.
		rootView = getLayoutInflater(savedInstanceState).inflate(
				R.layout.setting_my_order_detail_fragment,
				null, false);
		
		arguments = getArguments();
		if (arguments != null) {
			order = (CourseOrderBean) arguments.getParcelable("orderbean");
			DebugUtils.printLogD("[app]", "bean="+ order);
		}

		// initViews dereferences order throughout, so it must only run once a bean has been read.
		if (order != null) {
			initViews();
		}
	}
	
	
	/** 初始化界面 */
	private void initViews() {
		titleView= (TextView) rootView.findViewById(R.id.actionbar_title);
		titleView.setText("订单详情");
		
		backView = (LinearLayout) rootView.findViewById(R.id.backView);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back navigation is delegated to the enclosing split fragment rather than to the
				// activity.
				getSplitFragment().onBackPressed();
			}
		});
		
		final String payPrice = order.getPayPrice();
		
		courseNameView = (TextView) rootView.findViewById(R.id.course_name);
		courseNameView.setText(order.getTitle());
		
		payTimeView = (TextView) rootView.findViewById(R.id.course_paytime);
		
		payMethodView = (TextView) rootView.findViewById(R.id.course_pay_method_text);
		
		priceView = (TextView) rootView.findViewById(R.id.course_price_text);
		// The price line shows the raw payPrice string as received, while the real-paid line below
		// shows a parsed and reformatted value.
		priceView.setText(getString(R.string.course_price_text, payPrice));
		
		payByLayout = (RelativeLayout) rootView.findViewById(R.id.course_pay_by_layout);
		payByPriceView = (TextView) rootView.findViewById(R.id.course_pay_by_price_text);
		// These defaults decide the output when parsing fails. If Float.valueOf throws on
		// something like "abc", balanceValue stays "" and the real-paid text is formatted with an
		// empty string, while payPriceValue stays 0.
		float payPriceValue = 0f;
		float realPayPrice = 0f;
		String balanceValue = "";
		try {
			if (payPrice != null) {
				if (payPrice.length() > 0) {
					payPriceValue = Float.valueOf(payPrice);
				}
			}
			// With the balance held at 0, the "paid by balance" row is hidden, and the real amount
			// paid equals the order price.
			float balanceValue2 = 0.0f;// 余额固定为0
			if (balanceValue2 == 0) {
				payByLayout.setVisibility(View.GONE);
			}else {
				payByLayout.setVisibility(View.VISIBLE);
			}

	        // A price of 0 stays 0 rather than going through the subtraction, so a free order
	        // shows "0.00".
	        realPayPrice = payPriceValue == 0 ? 0 : payPriceValue-balanceValue2;
	        if (realPayPrice == 0) {
	        	balanceValue = "0.00";
			}else {
				// The ".00" pattern prints no leading integer digit for values below 1. For
				// example, 0.5 formats as ".50", and the check below turns it into "0.50", while
				// 12.3 formats as "12.30".
				DecimalFormat df = new DecimalFormat(".00");//格式化小数
		        balanceValue = df.format(realPayPrice);
		        if (balanceValue != null) {
					if (balanceValue.length() > 0) {
						if (balanceValue.startsWith(".")) {
							balanceValue = "0"+ balanceValue;
						}
					}
				}
			}
		} catch (Exception e) {
			DebugUtils.d("[app]", e.toString());
		}
		
		realPayPriceView = (TextView) rootView.findViewById(R.id.course_real_pay_price_text);
		realPayPriceView.setText(getString(R.string.course_price_text, balanceValue));
		
		payTime2View = (TextView) rootView.findViewById(R.id.course_paytime2);
		payTime2View.setText("支付时间："+ DateUtil.getMillisecondFormatDateTo24(order.getPayTime()));
		
		refundTimeView = (TextView) rootView.findViewById(R.id.refund_time);
		
		phoneView = (TextView) rootView.findViewById(R.id.course_phone);
		serviceTimeView = (TextView) rootView.findViewById(R.id.service_time);
		
		courseTypeView = (TextView) rootView.findViewById(R.id.course_type2);
		// Type 1 and type 2 map to string resources; any other value leaves the layout's text
		// unchanged.
		if (order.getCourseType() == 1) {
			courseTypeView.setText(R.string.course_type_special_subject);
		}else if (order.getCourseType() == 2) {
			courseTypeView.setText(R.string.course_type_series);
		}
		
		String payMethod = "";
		// "余额" is shown only when the parsed price or real price is 0, including when parsing
		// failed. Any nonzero price leaves the method text empty.
		if (payPriceValue == 0 || realPayPrice == 0) {
			payMethod = "余额";
		}
		payMethodView.setText(payMethod);
		// Type 1 hides the refund time and type 2 shows it. Other types keep whatever visibility
		// the layout declares.
		if (order.getType() == 1) {
			DebugUtils.printLogD("[app]", "这个是已经付款了");
			refundTimeView.setVisibility(View.GONE);
		}else if (order.getType() == 2) {
			refundTimeView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
	
}
