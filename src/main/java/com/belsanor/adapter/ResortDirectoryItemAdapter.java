package com.belsanor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.android.R;
import com.belsanor.getaways.TierType;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//检索单条列表

public class ResortDirectoryItemAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<? extends Map<String, ?>> data;

	/**
	 * The list is held, not copied, so clearData empties the caller's list as well.
	 */
	public ResortDirectoryItemAdapter(Context context, List<? extends Map<String, ?>> data) {
		// 根据context上下文加载布局
		this.mInflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		// How many items are in the data set represented by this Adapter.
		// 在此适配器中所代表的数据集中的条目数
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Get the data item associated with the specified position in the data
		// set.
		// 获取数据集中与指定索引对应的数据项
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Get the row id associated with the specified position in the list.
		// 获取在列表中与指定索引对应的行id
		return position;
	}

	public void clearData() {
		data.clear();
		this.notifyDataSetChanged();
	}

	// Get a View that displays the data at the specified position in the data
	// set.
	// 获取一个在数据集中指定索引的视图来显示数据
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewMyHolder holder = null;
		// 如果缓存convertView为空，则需要创建View
		if (convertView == null) {
			holder = new ViewMyHolder();
			// 根据自定义的Item布局加载布局
			convertView = mInflater.inflate(R.layout.browse_item_listview, null);
			holder.title = (TextView) convertView.findViewById(R.id.resort_title);
			holder.label = (TextView) convertView.findViewById(R.id.resort_label);
			holder.item = (ImageView) convertView.findViewById(R.id.browse_itemlist_item_image);
			holder.tvIconType = (RelativeLayout) convertView.findViewById(R.id.tvIconType);
			holder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
			holder.tvIconImg = (ImageView) convertView.findViewById(R.id.icon_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewMyHolder) convertView.getTag();
		}
		// Each map must be a HashMap of strings, or this cast throws ClassCastException. Missing
		// keys yield null text.
		HashMap<String, String> hashMap = (HashMap<String, String>) data.get(position);
		holder.title.setText(hashMap.get("resort_title"));
		// The "resort_label" value goes to tvIcon, and "resort_instruction" goes to the label
		// view.
		holder.tvIcon.setText(hashMap.get("resort_label"));
		holder.label.setText(hashMap.get("resort_instruction"));
		String imageUrl = hashMap.get("resort_image");
		// This one image URL is swapped for a not-available image before loading. Any other URL,
		// including null, is passed through unchanged.
		if (TextUtils.equals(imageUrl, "http://www.resorts.example/images/accommodation-certificates.gif")) {
			imageUrl = "http://resorts.example/images/not_available.jpg";
		}
		ImageLoader.getInstance().displayImage(imageUrl, holder.item);

		// The tier icon comes from the TierType matched by "resort_tier". A null or unknown key
		// hides the icon view, and a matched key shows it again.
		if (TierType.getTierTypeByKey(hashMap.get("resort_tier")) != null) {
			holder.tvIconImg.setImageResource(TierType.getTierTypeByKey(hashMap.get("resort_tier")).getImgsrc());
			holder.tvIconImg.setVisibility(View.VISIBLE);
		} else {
			holder.tvIconImg.setVisibility(View.GONE);
		}
		return convertView;

	}

	class ViewMyHolder {
		ImageView item;
		TextView title;
		TextView label;
		CheckBox arrow;
		RelativeLayout tvIconType;
		TextView tvIcon;
		ImageView tvIconImg;
	}

}
