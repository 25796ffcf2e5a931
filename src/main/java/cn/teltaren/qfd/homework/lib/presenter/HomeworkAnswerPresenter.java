/*
 * Loads a homework's detail and passes the result to the object held as view. showMessage first
 * calls checkNetwork, which tells the view cancelSubmit when offline or submitAnswers when online,
 * and requests the detail only when online, with this presenter as its own callback. A non-empty
 * detail list is forwarded through loadAnswers. A null or empty list only calls checkNetwork
 * again, which reports connectivity to the view and does not repeat the request.
 */
package cn.teltaren.qfd.homework.lib.presenter;

import android.content.Context;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.env.AppGlobals;
import cn.teltaren.android.qtapplib.ui.base.BaseContextInterface;
import cn.teltaren.android.qtapplib.utils.DeviceUtils;
import cn.teltaren.qfd.homework.lib.contract.HomeworkSubmitContract;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataCallbacks;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataManager;

import java.util.List;

/**
 * 作业详情逻辑处理
 */

public class HomeworkAnswerPresenter implements HomeworkSubmitContract.SubmitView,HomeworkDataCallbacks.HomeworkListCallback{
	
	private HomeworkDataManager homeworkApi;
	
	private HomeworkSubmitContract.SubmitPresenter view;
	
	private Context context;

	public HomeworkAnswerPresenter(HomeworkSubmitContract.SubmitPresenter view, Context context) {
		this.view = view;
		this.context = context;
		homeworkApi = new HomeworkDataManager();
	}

	@Override
	public void onNetworkReady() {

	}

	@Override
	public void onNoNetwork() {

	}
	
	@Override
	public void onStart() {
		
	}

	@Override
	public void onStop() {
		
	}

	@Override
	public void showMessage(BaseContextInterface context,String homeworkId) {
		// The context argument is passed to the data manager along with the stored Context.
		if(checkNetwork()){
			homeworkApi.loadHomeworkDetail(this.context, homeworkId, context, this);
		}
	}
	
	
	public boolean checkNetwork(){
		// Checks connectivity with the application context, so it does not depend on the Context
		// held here.
		boolean isNetWorkAble = DeviceUtils.isNetworkAvailable(AppGlobals.appContext.getApplicationContext());
		if(!isNetWorkAble){
			view.cancelSubmit();
		}else{
			view.submitAnswers();
		}
		return isNetWorkAble;
	}

	@Override
	public void onHomeworksLoaded(List<HomeworkListBean> list) {
		
	}

	@Override
	public void onDetailLoaded(List<HomeworkAnswerBean> answers,
			List<HomeworkBean> detailList, int correctedCount) {
		// Null and empty lists are treated alike. Neither reaches loadAnswers.
		if(detailList==null){
			checkNetwork();
		}else{
			if(detailList.size()==0){
				checkNetwork();
			}else{//正常数据返回
				view.loadAnswers(answers,detailList,correctedCount);
			}
		}
		
	}

	@Override
	public void onSubmitSuccess(Object data, int id) {
		
	}

	@Override
	public void onSubmitFail(String msg, String stateInfo, int id) {
		
	}
	
}
