/*
 * Shows the account page with the balance and coin count, and opens the recharge, gold and record
 * pages. The layout is inflated once in onCreate and initView looks up its rows; onCreateView then
 * just hands back that same view. Each onResume sends a balance request, and the async callback
 * writes the result into the two text views. Clicks on three of the rows create a new sub-fragment
 * and show it through getSplitFragment().
 */
package cn.teltaren.qfd.setting.balance.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.http.BaseApiService;
import cn.teltaren.android.qtapplib.http.BaseCallBackContext;
import cn.teltaren.android.qtapplib.http.api.UserInfoApi;
import cn.teltaren.android.qtapplib.http.api.request.BaseReq;
import cn.teltaren.android.qtapplib.http.api.request.BaseRequestT;
import cn.teltaren.android.qtapplib.http.api.response.balance.MyBalanceResp;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.UserInfoHelper;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;
import cn.teltaren.qfd.setting.ResourceIds;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Call;
import retrofit.Retrofit;

public class SettingMyBalanceRightFragment extends BaseFragment implements View.OnClickListener
{

	private View rootView;
	private RelativeLayout balanceLayout;// 我的余额
	private RelativeLayout goldLayout;// 我的金币
	private RelativeLayout rechargeLayout;// 充值
	private RelativeLayout recordLayout;// 充值与退款记录
	private TextView balanceText;
	private TextView coinsText;

	private SettingRechargeFragment rechargeFragment;// 充值的页面
	private SettingRechargeAndRefundRecordFragment recordFragment;//充值和退款记录的页面

	private SettingGoldFragment goldFragment;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DebugUtils.printLogD("[app]", "执行onCreate函数了");
		// Inflating here, with no parent, means each child lookup in initView runs once per
		// fragment instance, before any view is requested.
		rootView = getLayoutInflater(savedInstanceState).inflate(ResourceIds.LayoutIds.setting_my_balance_fragment, null, false);

		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The request runs on every resume, not once in onCreate, so the figures are fetched again
		// each time the page comes back to the foreground.
		loadMyBalance();

		DebugUtils.printLogD("[app]", "执行onResume函数");
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{

		// The inflater and container are ignored, so the view built in onCreate is returned again
		// each time the view is created.
		return rootView;
	}

	/**
	 * 初始化组件
	 */
	private void initView()
	{
		// 设置title的初始值
		rootView.findViewById(ResourceIds.ViewIds.backView).setVisibility(View.GONE);
		TextView titleText = (TextView) rootView.findViewById(ResourceIds.ViewIds.actionbar_title);
		titleText.setText("我的账户");
		// 初始化组件
		goldLayout = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.gold_layout);// 金币
		balanceLayout = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.ll_balance);// 余额
		rechargeLayout = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.ll_recharge);// 充值
		recordLayout = (RelativeLayout) rootView.findViewById(ResourceIds.ViewIds.ll_record);// 充值记录
		coinsText = (TextView) rootView.findViewById(ResourceIds.ViewIds.gold_count_text);
		balanceText = (TextView) rootView.findViewById(ResourceIds.ViewIds.balance_value);
		// Only these three rows get listeners; balanceLayout has none, so tapping the balance row
		// does nothing.
		goldLayout.setOnClickListener(this);
		rechargeLayout.setOnClickListener(this);
		recordLayout.setOnClickListener(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		DebugUtils.printLogD("[app]", "执行onPause方法");
	}

	@Override
	public void onStop()
	{
		super.onStop();
		DebugUtils.printLogD("[app]", "执行onStop方法");
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		DebugUtils.printLogD("[app]", "执行onDestroyView方法");
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{

		super.onSaveInstanceState(outState);

		DebugUtils.printLogD("[app]", "执行保存的方法了");
	}

	@Override
	public void onClick(View v)
	{
		// Each click builds a fresh fragment instance and overwrites the matching field; an id
		// matching none of the three branches is ignored.
		int id = v.getId();
		if (id == ResourceIds.ViewIds.ll_recharge)
		{
			rechargeFragment = new SettingRechargeFragment();
			rechargeFragment.ShowSubfragment(getSplitFragment(), rechargeFragment, false);

		}
		else if (id == ResourceIds.ViewIds.ll_record)
		{
			recordFragment = new SettingRechargeAndRefundRecordFragment();
			recordFragment.ShowSubfragment(getSplitFragment(), recordFragment, false);

		} else if (id == ResourceIds.ViewIds.gold_layout)
		{
			goldFragment = new SettingGoldFragment();
			goldFragment.ShowSubfragment(getSplitFragment(), goldFragment, false);
		}


	}

	/**
	 * 网络请求获取我的余额
	 */
	private void loadMyBalance()
	{
		// 封装相关数据
		BaseReq baseReq = new BaseReq();
		// The balance call carries no business parameters, only an empty BaseReq wrapped with the
		// project request style, plus the current user token.
		BaseRequestT baseRequestT = new BaseRequestT(ProjectConfig.REQUEST_STYLE, baseReq);
		// 开始调用API，发送请求
		final Call<ResponseT<MyBalanceResp>> balanceCall = BaseApiService.getService().getApiImp(UserInfoApi.class).getMyBalance(
				UserInfoHelper.getToken(), baseRequestT);
		// 开始请求，得到结果
		balanceCall.enqueue(new BaseCallBackContext<MyBalanceResp, ResponseT<MyBalanceResp>>(this, balanceCall)
		{
			@Override
			public void onSucceed(ResponseT<MyBalanceResp> response, Retrofit retrofit)
			{
				super.onSucceed(response, retrofit);
				// 得到结果，并进行网络响应的逻辑处理
				// 得到响应内容
				MyBalanceResp myBalanceResp = response.getBizData();
				// 将金币和余额进行展示
				if (myBalanceResp == null)
				{
					// A null business payload only shows a toast; the text views keep whatever
					// they showed before.
					Toast.makeText(context, ResourceIds.StringIds.xml_parser_failed, Toast.LENGTH_SHORT).show();

				} else
				{


					String balanceStr = myBalanceResp.getBalance();
					if (balanceStr == null || balanceStr.length() == 0)
					{
						// Normalises the amount: null or "" becomes "0.00元", "12.5" becomes
						// "12.5元", and "3元" is left unchanged because indexOf finds the suffix.
						balanceStr = "0.00元";
					}
					if (balanceStr.indexOf("元") <= -1)
					{
						balanceStr = balanceStr + "元";
					}
					balanceText.setText(balanceStr);
					// Concatenating with "" turns the coin value into a string for setText.
					coinsText.setText(myBalanceResp.getCoins() + "");
				}

			}

			@Override
			public void onCodeError(String code, String msgDes)
			{
				// Only the base handling runs, so after an error code the views keep the values
				// from the last successful load.
				super.onCodeError(code, msgDes);
			}
		});


	}

}
