/*
 * Retrofit callback base that ties each request to a screen. Constructors resolve a Context and a
 * BaseContextInterface from a fragment or activity, and register the call object through addCall.
 * On success it toasts any non-empty alert from the business payload. On success or code error it
 * passes the same call to removeCall, so subclass overrides must call super to keep that
 * bookkeeping.
 */
package cn.teltaren.android.qtapplib.http;

import android.content.Context;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.ToastUtils;
import cn.thinkjoy.common.protocol.ResponseT;

import retrofit.Retrofit;

/**
 * S is the business payload; T is the response envelope that yields S from getBizData.
 */
public abstract class BaseCallBackContext<S extends BaseResp,T extends ResponseT<S>> extends BaseCallBack<T>{

	private BaseContextInterface contextImpl;
	
	private Object call;
	
	public BaseCallBackContext(BaseFragment impl) {
		// A fragment supplies its hosting activity as the Context and itself as the context
		// interface.
		this(impl.getBaseActivity(), impl, null, null);
	}
	
	public BaseCallBackContext(BaseFragment impl, Object call) {
		this(impl.getBaseActivity(), impl, call, null);
	}
	
	public BaseCallBackContext(BaseFragment impl, Object call, Object reqData) {
		this(impl.getBaseActivity(), impl, call, reqData);
	}
	
	public BaseCallBackContext(BaseActivity impl, Object call) {
		this(impl, impl, call, null);
	}
	
	public BaseCallBackContext(BaseActivity impl, Object call, Object reqData) {
		this(impl, impl, call, reqData);
	}

	public BaseCallBackContext(Context context,BaseContextInterface contextImpl, Object call) {
		this(context, contextImpl, call, null);
	}
	
	public BaseCallBackContext(Context context,BaseContextInterface contextImpl, Object call, Object reqData) {
		super(context, reqData);
		this.contextImpl = contextImpl;
		// A null call is neither stored nor registered; setCall can attach one later.
		if(call!=null){
			this.call = call;
			this.contextImpl.addCall(call);
		}
	}
	
	@Override
	public void setReqData(Object reqData) {
		super.setReqData(reqData);
	}

	@Override
	public void onSucceed(T data, Retrofit retrofit) {
		// The payload may be absent, so the alert is read only after the null check.
		S bizData = data.getBizData();
		if(bizData!=null){
			String alert = bizData.getAlert();
			if(alert!=null && !alert.isEmpty()){
				// The toast goes to the current activity, not to the context passed to the
				// constructor.
				ToastUtils.showShortToast(BaseActivity.getCurrentActivity(), alert);
			}
		}
        // This runs whether or not a payload arrived, so the call is released either way.
        contextImpl.removeCall(call);
	}
	
	@Override
	public void onCodeError(String code, String msg) {
		super.onCodeError(code, msg);
		contextImpl.removeCall(call);
	}

	public Object getCall() {
		return call;
	}

	public void setCall(Object call) {
		// Once a non-null call is held, later setCall calls are ignored, so a callback never swaps
		// the call it registered.
		if(getCall() == null){
			this.call = call;
    		contextImpl.addCall(call);
		}
	}

}
