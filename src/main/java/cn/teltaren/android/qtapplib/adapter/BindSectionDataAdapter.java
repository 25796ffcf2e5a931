/*
 * Adapts a list of GradeBean entries into rows for an AdapterView. It picks one of two row layouts
 * by ProjectConfig.IS_PAD_PROJECT and reuses rows through a ViewHolder kept in the view tag. Each
 * row shows the bean's name, copies its selected flag onto the TextView's selected state, and
 * gives positions 0 to 5 their own background selector. cleanSelect only clears the flags on the
 * beans, so the rows show the change only when getView runs again.
 */
package cn.teltaren.android.qtapplib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.AppResources;
import cn.teltaren.android.qtapplib.bean.baseData.GradeBean;
import cn.teltaren.android.qtapplib.utils.contants.ProjectConfig;

import java.util.List;

public class BindSectionDataAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Holds the caller's list reference as given, so flag changes made by cleanSelect are seen
	 * through the caller's list as well.
	 */
	List<GradeBean> mData;

	public BindSectionDataAdapter(Context context, List<GradeBean> list) {
		this.mContext = context;
		this.mData = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the AdapterView requests no views.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public GradeBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when nothing is recycled, and its holder is stored as the tag so
		// that reused rows skip the findViewById lookup.
		if (convertView == null) {
			
			if(ProjectConfig.IS_PAD_PROJECT){
				convertView = View.inflate(mContext,
						AppResources.LayoutRes.login_bind_section_data_item, null);
			}else {
				convertView = View.inflate(mContext,
						AppResources.LayoutRes.app_login_bind_section_data_item,
						null);
			}
				
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setDesc(mData.get(position).getName());

		// Both branches set the state explicitly because a recycled row may still carry the
		// previous item's selected state.
		if (mData.get(position).isSelected()) {
			holder.itemDesc.setSelected(true);
		} else {
			holder.itemDesc.setSelected(false);
		}

		// Positions 0 to 5 each get their own selector. From position 6 on, no background is set,
		// so a recycled row keeps whatever background it had before.
		if (0 == position) {
			holder.itemDesc
					.setBackgroundResource(AppResources.DrawableIds.public_bind_btn_item_selector0);
		} else if (1 == position) {
			holder.itemDesc
					.setBackgroundResource(AppResources.DrawableIds.public_bind_btn_item_selector1);
		} else if (2 == position) {
			holder.itemDesc
					.setBackgroundResource(AppResources.DrawableIds.public_bind_btn_item_selector2);
		} else if (3 == position) {
			holder.itemDesc
					.setBackgroundResource(AppResources.DrawableIds.public_bind_btn_item_selector3);
		} else if (4 == position) {
			holder.itemDesc
					.setBackgroundResource(AppResources.DrawableIds.public_bind_btn_item_selector4);
		} else if (5 == position) {
			holder.itemDesc
					.setBackgroundResource(AppResources.DrawableIds.public_bind_btn_item_selector5);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView itemDesc;

		public ViewHolder(View view) {
			itemDesc = (TextView) view
					.findViewById(AppResources.IdRes.itemDesc);
		}

		public void setDesc(String desc) {
			itemDesc.setText(desc);
		}

	}

	public void cleanSelect() {
		for (int i = mData.size() - 1; i >= 0; i--) {
			mData.get(i).setIsSelected(false);
		}
	}
}
