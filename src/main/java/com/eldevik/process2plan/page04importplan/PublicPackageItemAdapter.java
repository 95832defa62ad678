/*
 * Binds public package summaries to list rows showing name, duration text, a background picture,
 * and either an add icon or an "already added" text. Whether a package counts as added is looked
 * up by its summary id in a map of the user's non-deleted package summaries. That map is loaded at
 * construction and loaded again on each accepted refresh. Rows reuse their inflated views through
 * a ViewHolder stored in the view's tag.
 */
package com.eldevik.process2plan.page04importplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevik.strength.R;
import com.eldevik.utils.PlanPictureUtil;
import com.eldevik.wecoachData.PublicPackageSummary;
import com.eldevik.wecoachData.UserPublicPackageSummary;

import java.util.List;
import java.util.Map;

public class PublicPackageItemAdapter extends BaseAdapter {
	private Context mContext; 
	private List<PublicPackageSummary> mDataList;
	/**
	 * Keyed by summary id, and a non-null entry marks that package as already added. It is
	 * reloaded only together with the list in refresh.
	 */
	private Map<Integer, UserPublicPackageSummary> userSummaryMap;
	
	public PublicPackageItemAdapter(Context mContext, List<PublicPackageSummary> dataList){
		this.mContext = mContext;
		this.mDataList = dataList;
		userSummaryMap = UserPublicPackageSummary.getALLUserPublicPackageSummaryNotDeleteMap();
	}

	public int getCount() {
		return mDataList.size();
	}

	public PublicPackageSummary getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		// The row position serves as the id, so ids do not follow a package when refresh replaces
		// the list.
		return position;
	}

	@SuppressLint("InflateParams") 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, which is why the inflate lint warning is suppressed
			// above.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_view_public_package, null);
			holder.ivPlanBackground = (ImageView) convertView.findViewById(R.id.iv_plan_bg);
			holder.ivAddIcon = (ImageView) convertView.findViewById(R.id.iv_add_icon);
			holder.tvHasAddText = (TextView) convertView.findViewById(R.id.tv_has_add_text);
			holder.tvTrainingName = (TextView) convertView.findViewById(R.id.tv_training_name);
			holder.tvTrainingDuration = (TextView) convertView.findViewById(R.id.tv_training_duration);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		PublicPackageSummary item = mDataList.get(position);
		
		holder.tvTrainingName.setText(item.getSummaryName());
		holder.tvTrainingDuration.setText(item.getDurationAndHeat());
		
		
		// 判断是否已经添加过了
		if (userSummaryMap.get(item.getSummaryId()) == null) {
			
			// With no map entry for this summary id the add icon shows and the text hides. Both
			// branches set both views, because a recycled row may still carry the other state.
			holder.ivAddIcon.setVisibility(View.VISIBLE);
			holder.tvHasAddText.setVisibility(View.GONE);
		} else {
			holder.ivAddIcon.setVisibility(View.GONE);
			holder.tvHasAddText.setVisibility(View.VISIBLE);
		}
		
		// The background image is chosen from the summary id, not from the position.
		holder.ivPlanBackground.setImageResource(PlanPictureUtil.getPlanPictureResourceIdForPlan(item.getSummaryId()));
			
		return convertView;
	}
	
	public void refresh(List<PublicPackageSummary> dataList){
		// A null or empty list is ignored entirely, so neither the rows nor the added map change
		// and no redraw is requested.
		if(dataList != null && dataList.size() > 0){
			
			mDataList = dataList;
			userSummaryMap = UserPublicPackageSummary.getALLUserPublicPackageSummaryNotDeleteMap();
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * add a viewHolder to decrease the times of loading the table of XML
	 */
	static class ViewHolder {
		public ImageView ivPlanBackground;
		public ImageView ivAddIcon;
		public TextView tvHasAddText;
		public TextView tvTrainingName;
		public TextView tvTrainingDuration;
		
	}
}
