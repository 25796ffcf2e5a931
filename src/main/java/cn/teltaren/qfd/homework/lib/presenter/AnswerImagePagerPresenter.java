/*
 * Shows homework answers one at a time and records a check result for each. loadArguments reads
 * the answer list and homework id from the fragment arguments and selects the first answer whose
 * checked value is 0, so it must run before onShow, which reads currentAnswer. Each answer is
 * shown with its remark image if one is set, otherwise its original picture. getPreviousAnswer and
 * onNext move currentIndex and redraw. Per-answer results go through correctHomework2, and
 * confirmFinish sends completeCorrection only once no answer has checked 0. openCorrectPage and
 * onActivityResult share request code 100 to bring back a new remark image URL.
 */
package cn.teltaren.qfd.homework.lib.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkBean;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkListBean;
import cn.teltaren.android.qtapplib.presenter.BasePresenter;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataCallbacks;
import cn.teltaren.qfd.homework.lib.data.HomeworkDataManager;
import cn.teltaren.qfd.homework.lib.fragment.HomeworkImageDetailDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AnswerImagePagerPresenter implements BasePresenter {
	private Context context;
	private BaseFragment fragment;
	private List<HomeworkAnswerBean> answers;
	
	private ImageView imageView;
	private TextView descView;
	
	/**
	 * -1 means the arguments have not been read yet; loadArguments checks it so that a later call
	 * keeps the current position.
	 */
	private int currentIndex = -1;
	private HomeworkAnswerBean currentAnswer;
	private HomeworkAnswerBean previousAnswer;
	private String homeworkId;

	private HomeworkDataManager homeworkApi = new HomeworkDataManager();

	private ArrayList<String> imageUrls = new ArrayList<String>();

	/**
	 * Used only by confirmFinish. On success it sends the homework-list refresh broadcast and
	 * leaves the split fragment with a back press; the other callbacks do nothing.
	 */
	private HomeworkDataCallbacks.HomeworkListCallback submitCallback;

	public AnswerImagePagerPresenter(Context context,BaseFragment fragment,ImageView imageView,TextView descView){
		this.context = context;
		this.fragment = fragment;
		this.imageView = imageView;
		this.descView = descView;
		initSubmitCallback();
	}

	private void initSubmitCallback(){
		submitCallback = new HomeworkDataCallbacks.HomeworkListCallback() {
			@Override
			public void onHomeworksLoaded(List<HomeworkListBean> list) {

			}

			@Override
			public void onDetailLoaded(List<HomeworkAnswerBean> answers, List<HomeworkBean> detailList, int correctedCount) {

			}

			@Override
			public void onSubmitSuccess(Object data, int id) {
				BroadCastUtil.sendRereshHomeworkListBroadCast();
				fragment.getSplitFragment().onBackPressed();
			}

			@Override
			public void onSubmitFail(String msg, String stateInfo, int id) {

			}
		};
	}
	
	@Override
	public void loadArguments() {
		// If the arguments Bundle is null, the list is set to empty rather than left null, so the
		// size-based code later in this class can run.
		if(currentIndex==-1){
			Bundle args = fragment.getArguments();
			if(args!=null){
				answers = args.getParcelableArrayList("homework_answer_list");
				homeworkId = args.getString("homework_id");
			}else{
				answers = new ArrayList<HomeworkAnswerBean>();
			}
		}else {
			return;
		}

		// The loop stops at the first answer with checked 0. If none has 0, it ends on the last
		// answer. For example, checked values [1,0,1] give index 1, and [1,1] give index 1 because
		// it is the last. An empty list leaves currentIndex at -1 and currentAnswer null.
		for(int i=0;i<answers.size();i++){
			currentAnswer = answers.get(i);
			currentIndex = i;
			if(currentAnswer.getChecked()==0){
				return;
			}
		}
	}

	@Override
	public void onShow() {
		showCurrentAnswer();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		context = null;
	}

	private void showCurrentAnswer() {
		ImageLoaderTools.displaySmallImageWithDefaultAndErr("",imageView);
		String remarkPicUrl = currentAnswer.getRemarkPicUrl();
		String answerUrl = currentAnswer.getPicUrl();
		// The remark image wins whenever it is non-empty. For example, remark "" and picture
		// "a.jpg" show a.jpg.
		String imageUrl = TextUtils.isEmpty(remarkPicUrl)?answerUrl:remarkPicUrl;
		ImageLoaderTools.displaySmallImageWithDefaultAndErr(imageUrl,imageView);
		descView.setText(currentAnswer.getPicDesc());
	}
	
	/**
	 * Does nothing until loadArguments has selected an answer.
	 */
	public void setChecked(final int checked){
		if(currentAnswer==null){
			return;
		}else{
			submitChecked(checked);
		}
	}
	
	public void confirmFinish(){
		boolean noAllChecked = false;
		// Any answer with checked 0 blocks completion and shows a notice with a single button.
		// Otherwise a confirm dialog appears, and only its confirm button sends
		// completeCorrection.
		for(int i=answers.size()-1;i>=0;i--){
			if(answers.get(i).getChecked()==0){
				noAllChecked = true;
				break;
			}
		}
		if(noAllChecked){
			AlertDialogUtil.showAlertDialog(context, "未完成提示", "当前还有未批改完的答案，请完成后再提交", "确定", null);
		}else{
			AlertDialogUtil.showAlertDialog(context, "确定完成批改", "批改提交后不可再次修改，确定完成？", "取消", "确定", null, new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					homeworkApi.completeCorrection(context,fragment,homeworkId,submitCallback);
				}
			});
		}
	}
	
	private void submitChecked(final int checked){
		// The answer is captured before the request, so success updates the answer that was
		// submitted even if the user has moved on. The local value changes only on server success,
		// so after a failure the answer keeps checked 0 and confirmFinish still blocks completion.
		final HomeworkAnswerBean answer = currentAnswer;
		homeworkApi.correctHomework2(context,fragment,homeworkId,answer.getId(),checked,new HomeworkDataCallbacks.HomeworkListCallback() {
			
			@Override
			public void onHomeworksLoaded(List<HomeworkListBean> list) {
			}
			
			@Override
			public void onDetailLoaded(List<HomeworkAnswerBean> answers,
									   List<HomeworkBean> detailList, int correctedCount) {
				
			}

			@Override
			public void onSubmitSuccess(Object data, int id) {
				answer.setChecked(checked);
			}

			@Override
			public void onSubmitFail(String msg, String stateInfo, int id) {
				
			}
		});
	}

	public HomeworkAnswerBean getCurrentAnswer() {
		return currentAnswer;
	}

	public HomeworkAnswerBean getPreviousAnswer() {
		// At index 0 nothing moves or redraws; the same answer is returned, and previousAnswer
		// then equals it.
		previousAnswer = currentAnswer;
		if(currentIndex>0){
			if(answers!=null){
				currentAnswer = answers.get(--currentIndex);
				showCurrentAnswer();
			}
		}
		return currentAnswer;
	}

	public HomeworkAnswerBean onNext() {
		previousAnswer = currentAnswer;
		// Mirrors getPreviousAnswer. On the last answer, currentAnswer is returned unchanged and
		// there is no redraw.
		if(currentIndex<answers.size()-1){
			if(answers!=null){
				currentAnswer = answers.get(++currentIndex);
				showCurrentAnswer();
			}
		}
		return currentAnswer;
	}

	public void clearState() {
	}

	public void openCorrectPage() {
		Intent intent = new Intent();
		intent.setAction("cn.teltaren.qfd.homework.activity.OTOCorrectHWActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("homework_id", homeworkId);
		intent.putExtra("answerUrl", currentAnswer.getPicUrl());
		intent.putExtra("answerId", currentAnswer.getId());
		// The answer's original picture URL is sent, not the remark. Request code 100 is matched
		// in onActivityResult.
		fragment.getSplitFragment().startActivityForResult(intent, 100);
	}

	public void showImageDetail() {
		imageUrls.clear();
		// The URLs are built in the same order as answers, using the same remark-first rule as
		// showCurrentAnswer, so currentIndex can serve as the dialog's starting page.
		for (int i = 0; i < answers.size(); i++) {
			HomeworkAnswerBean answerBean = answers.get(i);
			String remarkPicUrl = answerBean.getRemarkPicUrl();
			String answerUrl = answerBean.getPicUrl();
			String imageUrl = TextUtils.isEmpty(remarkPicUrl)?answerUrl:remarkPicUrl;
			imageUrls.add(imageUrl);
		}
		HomeworkImageDetailDialogFragment fragment = new HomeworkImageDetailDialogFragment();
		Bundle arguments = new Bundle();
		arguments.putStringArrayList("imageUrls", imageUrls);
		arguments.putBoolean("isDel", false);
		arguments.putInt("currentItem", currentIndex);
		fragment.setArguments(arguments);
		fragment.setTargetFragment(this.fragment, 0);
		fragment.show(this.fragment.getFragmentManager(), "HomeworkImageDetailDialogFragment");
	}

	public boolean hasPrevious() {
		return currentIndex>0&&answers!=null;
	}

	public boolean hasNext() {
		return currentIndex<answers.size()-1&&answers!=null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request 100 is handled, and an empty URL leaves the remark
		// unchanged. The image is not redrawn here; the new remark appears the next time
		// showCurrentAnswer runs.
		switch (resultCode){
			case Activity.RESULT_OK:{
				switch (requestCode){
					case 100:{
						String newAnswerUrl = data.getStringExtra("answerUrl");
						if(!TextUtils.isEmpty(newAnswerUrl)){
							currentAnswer.setRemarkPicUrl(newAnswerUrl);
						}
					}break;

				}
			}break;
			default:break;
		}
	}

}
