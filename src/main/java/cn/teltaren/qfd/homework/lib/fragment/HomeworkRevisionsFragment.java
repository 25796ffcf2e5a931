/*
 * Shows one answer at a time for marking, with three mark buttons and buttons to step to the
 * previous or next answer or to finish. The layout is inflated in onCreate and its views are found
 * and wired in onCreateView. The AnswerImagePagerPresenter is created on the first onResume and
 * kept; each resume reloads the arguments, shows the current answer and calls refreshNavigation.
 * Mark clicks update the selection on screen and report a code to the presenter, and
 * refreshNavigation redraws the buttons and the mark from the presenter's current answer.
 */
package cn.teltaren.qfd.homework.lib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BtnClickUtils;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.presenter.AnswerImagePagerPresenter;

public class HomeworkRevisionsFragment extends BaseFragment implements View.OnClickListener {

	private View rootView;
	private FrameLayout answerLayout;
	private ImageView answerImage;
	private RelativeLayout picRevisionsLayout;
	private TextView notesText;
	private TextView rightText;
	private TextView rightWrongText;
	private TextView wrongText;
	private TextView previousText;
	private TextView nextText;
	private TextView completeText;
	private LinearLayout backView;
	private TextView titleText;
	/**
	 * Mark buttons in the order right, right-wrong, wrong; the index is not the mark code, which
	 * is 1, 3 and 2 in that order.
	 */
	private View[] optionViews = new View[3];
	private AnswerImagePagerPresenter presenter;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated once per instance; onCreateView returns this same view, so initViews and
		// bindClicks run on it again if the view is recreated.
		rootView = View.inflate(context, R.layout.homework_revisions_fragment, null);
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		initViews();
		bindClicks();
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Created lazily because it needs answerImage and notesText, which exist only after
		// onCreateView; later resumes reuse it.
		if (null == presenter){
			presenter = new AnswerImagePagerPresenter(context, this, answerImage, notesText);
		}
		presenter.loadArguments();
		presenter.onShow();
		refreshNavigation();
	}
	@Override
	public void onPause() {
		super.onPause();
		// presenter is non-null here because onResume always precedes onPause.
		presenter.onPause();
	}
	private void initViews() {
		answerLayout = (FrameLayout) rootView.findViewById(R.id.homework_answer_layout);
		answerImage = (ImageView) rootView.findViewById(R.id.homework_answer_image);
		picRevisionsLayout = (RelativeLayout) rootView.findViewById(R.id.homework_pic_revisions);
		notesText = (TextView) rootView.findViewById(R.id.homework_notes);
		rightText = (TextView) rootView.findViewById(R.id.homework_right);
		rightWrongText = (TextView) rootView.findViewById(R.id.homework_right_wrong);
		wrongText = (TextView) rootView.findViewById(R.id.homework_wrong);
		previousText = (TextView) rootView.findViewById(R.id.homework_previous);
		nextText = (TextView) rootView.findViewById(R.id.homework_next);
		completeText = (TextView) rootView.findViewById(R.id.homework_complete);
		backView = (LinearLayout) rootView.findViewById(R.id.backView);
		titleText = (TextView) rootView.findViewById(R.id.actionbar_title);
		optionViews[0] = rightText;
		optionViews[1] = rightWrongText;
		optionViews[2] = wrongText;
		titleText.setText("批改作业");
		// The answer image area starts hidden and is shown only when refreshNavigation finds a
		// picture URL.
		answerLayout.setVisibility(View.GONE);
	}
	
	private void bindClicks() {
		answerImage.setOnClickListener(this);
		picRevisionsLayout.setOnClickListener(this);
		notesText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		rightWrongText.setOnClickListener(this);
		wrongText.setOnClickListener(this);
		previousText.setOnClickListener(this);
		nextText.setOnClickListener(this);
		completeText.setOnClickListener(this);
		backView.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (!BtnClickUtils.isFastDoubleClick()) {
			if (R.id.homework_answer_image == id) {
				presenter.showImageDetail();
			} else if (R.id.homework_pic_revisions == id) {
				presenter.openCorrectPage();
			} else if (R.id.homework_notes == id) {
				
			} else if (R.id.homework_right == id) {
				// Each mark click clears all three buttons and then selects one, so only one shows
				// as selected; the codes sent are right 1, right-wrong 3 and wrong 2.
				clearSelection();
				rightText.setSelected(true);
				presenter.setChecked(1);
			} else if (R.id.homework_right_wrong == id) {
				clearSelection();
				rightWrongText.setSelected(true);
				presenter.setChecked(3);
			} else if (R.id.homework_wrong == id) {
				clearSelection();
				wrongText.setSelected(true);
				presenter.setChecked(2);
			} else if (R.id.homework_previous == id) {
				presenter.getPreviousAnswer();
				// The screen is redrawn right after moving, so the visible buttons and the mark
				// follow the new current answer.
				refreshNavigation();
			} else if (R.id.homework_next == id) {
				presenter.onNext();
				refreshNavigation();
			} else if (R.id.homework_complete == id) {
				presenter.confirmFinish();
			} else if (R.id.backView == id) {
				context.onBackPressed();
			}
		}
	}
	private void clearSelection() {
		// The null checks cover calls made before initViews fills the slots.
		for (int i = optionViews.length - 1; i >= 0; i--) {
			if (optionViews[i] != null){
				optionViews[i].setSelected(false);
			}
		}
	}
	private void refreshNavigation() {
		if (presenter.hasPrevious()){
			previousText.setVisibility(View.VISIBLE);
		} else {
			previousText.setVisibility(View.GONE);
		}
		// With no next answer, the complete button takes the next button's place, so the two are
		// never shown together.
		if (presenter.hasNext()){
			nextText.setVisibility(View.VISIBLE);
			completeText.setVisibility(View.GONE);
		} else {
			nextText.setVisibility(View.GONE);
			completeText.setVisibility(View.VISIBLE);
		}
		// With a null current answer, only the navigation buttons change.
		if (null != presenter.getCurrentAnswer()){
			clearSelection();
			int checked = presenter.getCurrentAnswer().getChecked();
			// A checked value of 0 leaves every mark cleared; for example, 3 selects the
			// right-wrong button.
			if (0 == checked) {
			} else if (1 == checked) {
				rightText.setSelected(true);
			} else if (3 == checked) {
				rightWrongText.setSelected(true);
			} else if (2 == checked) {
				wrongText.setSelected(true);
			}
			// TextUtils.isEmpty treats null and an empty string alike, so either one hides the
			// image area.
			if (TextUtils.isEmpty(presenter.getCurrentAnswer().getPicUrl())) {
				answerLayout.setVisibility(View.GONE);
			} else {
				answerLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results are forwarded to the presenter, which must already exist from an earlier
		// onResume.
		presenter.onActivityResult(requestCode, resultCode, data);
	}
}
