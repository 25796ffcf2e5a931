/*
 * Binds homework answer rows, each showing a description, a thumbnail and a marking icon. The
 * thumbnail URL is the remark picture URL if it is set, and the picture URL otherwise. The
 * constructor fills picUrls once, so its order matches the item order at construction time.
 * Clicking a thumbnail opens an image detail dialog with the whole picUrls list, starting at the
 * clicked row's position.
 */
package cn.teltaren.qfd.homework.lib.a;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.AdapterHolder;
import cn.teltaren.android.qtapplib.adapter.KJAdapter;
import cn.teltaren.android.qtapplib.bean.homework.HomeworkAnswerBean;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.android.qtapplib.utils.image.ImageUtil;
import cn.teltaren.qfd.homework.lib.R;
import cn.teltaren.qfd.homework.lib.fragment.HomeworkImageDetailDialogFragment;

import java.util.ArrayList;
import java.util.Collection;

public class HomeworkAnswerAdapter extends KJAdapter {

	private FragmentManager fragmentManager;
	/**
	 * Holds one entry per bean in constructor order, with null for beans that have neither URL, so
	 * row positions stay valid indexes. For example, beans [remark "r", none, picture only "c"]
	 * give ["r", null, "c"], and tapping row 2 opens the dialog at "c".
	 */
	private ArrayList<String> picUrls = new ArrayList<String>();

	public HomeworkAnswerAdapter(AbsListView view, Collection<HomeworkAnswerBean> mData, int itemLayoutId,
			FragmentManager fragman) {
		super(view, mData, itemLayoutId);
		fragmentManager = fragman;
		for (HomeworkAnswerBean bean : mData) {
			if (TextUtils.isEmpty(bean.getRemarkPicUrl()) && TextUtils.isEmpty(bean.getPicUrl())) {
				picUrls.add(null);
			} else {
				// The remark picture wins over the original picture when both are set.
				picUrls.add(TextUtils.isEmpty(bean.getRemarkPicUrl()) ? bean.getPicUrl() : bean.getRemarkPicUrl());
			}
		}
	}

	@Override
	public void convert(AdapterHolder holder, Object item, boolean isScrolling, int position) {
		// The item must be a HomeworkAnswerBean, or this cast throws.
		bindView(holder, (HomeworkAnswerBean) item, isScrolling, position);
	}

	public void bindView(AdapterHolder holder, HomeworkAnswerBean bean, boolean isScrolling, final int position) {
		final ImageView mImageView = (ImageView) holder.getView(R.id.iv_hw_detail_item);
		ImageView mCheckedState = (ImageView) holder.getView(R.id.iv_hw_detail_checked);
		TextView mDescTextView = (TextView) holder.getView(R.id.tv_hw_detail_desc);

		mDescTextView.setText(bean.getPicDesc());
		// Rows with neither URL hide the thumbnail instead of loading an empty address.
		if (TextUtils.isEmpty(bean.getRemarkPicUrl()) && TextUtils.isEmpty(bean.getPicUrl())) {
			mImageView.setVisibility(View.GONE);
		} else {
			mImageView.setVisibility(View.VISIBLE);
			// The same remark-first choice as in the constructor is passed through
			// ImageUtil.getImageUrl, then loaded as a small image with default and error images.
			ImageLoaderTools.displaySmallImageWithDefaultAndErr(
					ImageUtil.getImageUrl(
							TextUtils.isEmpty(bean.getRemarkPicUrl()) ? bean.getPicUrl() : bean.getRemarkPicUrl(), 2),
					mImageView);
		}
		// The final position is captured so each listener opens the dialog at its own row's index
		// in picUrls.
		mImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeworkImageDetailDialogFragment detailDialog = new HomeworkImageDetailDialogFragment();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("imageUrls", picUrls);
				bundle.putBoolean("isDel", false);
				bundle.putInt("currentItem", position);
				detailDialog.setArguments(bundle);
				detailDialog.show(fragmentManager, "HomeworkImageDetailDialogFragment");
			}
		});
		// Checked code 0 hides the icon; 1, 2 and 3 show the correct, false and part-correct
		// icons; any other value leaves the icon view as it is.
		switch (bean.getChecked()) {
		case 0:
			mCheckedState.setVisibility(View.GONE);
			break;
		case 1:
			mCheckedState.setVisibility(View.VISIBLE);
			mCheckedState.setImageResource(R.drawable.ic_homework_correct);
			break;
		case 2:
			mCheckedState.setVisibility(View.VISIBLE);
			mCheckedState.setImageResource(R.drawable.ic_homework_false);
			break;
		case 3:
			mCheckedState.setVisibility(View.VISIBLE);
			mCheckedState.setImageResource(R.drawable.ic_homework_part_correct);
			break;

		default:
			break;
		}
	}
}
