/*
 * Shows the resorts whose codes arrive in the "resort" extra, looked up in the local resort table,
 * sorted, and all checked at first. Tapping a row flips its checkbox, stores the flag by list
 * position in the adapter's SparseBooleanArray and updates the running count in the button text.
 * The next button collects the codes still checked and returns them as the activity result under
 * the same "resort" key, so the caller gets back a subset of the codes it sent.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.SortUtils;
import com.belsanor.getaways.GetawayBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class ActivityAlertsSelected extends GetawayBaseActivity {

	private int checkNum = 0; // number of currently selected resorts
	private List<String> resortList;
	/**
	 * Used only in the counter text, for example "3 of 100 Resorts Selected".
	 */
	private final int MAX_NUM = 100;
	ListView rList;
	ResortsSeletedAdapter resortsAdapter;
	private Button select_tv_num;
	/**
	 * Resorts built from the incoming codes; this same list backs the adapter, so its sorted order
	 * fixes the positions that the selection flags use.
	 */
	private List<Resort> fromSeletedList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alerts_favorite);

		setTitleBar(null, R.drawable.ic_title_prev, "Selected Resorts", null, 0);

		// The loop below assumes this extra is present and non-null.
		resortList = (List<String>) getIntent().getSerializableExtra("resort");

		rList = (ListView) findViewById(R.id.list);
		rList.setEmptyView(findViewById(R.id.empty));

		select_tv_num = (Button) findViewById(R.id.tv_num);
		select_tv_num.setTextColor(getResources().getColor(R.color.com_alerts_grey_resort_font));
    	fromSeletedList = new ArrayList<Resort>();
    	for ( int i = 0; i < resortList.size(); i++ ) {
    		// executeSingle returns null when no row matches, so a code missing from the local
    		// table is left out of both the screen and the returned result.
    		TableAllResorts d = new Select().from(TableAllResorts.class).where("resortCode = ?", resortList.get(i)).executeSingle();
    		if ( d != null ) {
    			// Create this resort
    			Resort r = new Resort();
				r.setName(d.resortName);
				r.setCity(d.city);
				r.setCode(d.resortCode);
				// Locale.ROOT keeps the lowercasing independent of the device language, so code
				// "ABC" always becomes "abc" in the formatted image URL.
				r.setThumbnailImageUrl( String.format(	getResources().getString(R.string.resort_image),
									r.getCode().toLowerCase(Locale.ROOT)
				) );
				fromSeletedList.add(r);
    		}
    	}
		// Sorting must happen before the adapter is built, because the selection flags are keyed
		// by position.
		SortUtils.sortSelectedResorts(fromSeletedList);		
		
		resortsAdapter = new ResortsSeletedAdapter(this, fromSeletedList);
		rList.setAdapter(resortsAdapter);
		rList.setOnItemClickListener(new ListViewOnItemClickListener());
		// Every listed resort starts checked, so the counter starts at the list size, not at the
		// number of incoming codes.
		checkNum = fromSeletedList.size();
		select_tv_num.setText(checkNum + " of "+ MAX_NUM+" Resorts Selected");

	}

	/**
	 * Walks the adapter positions and keeps those whose flag is true; a position with no stored
	 * flag reads as false. Returns an empty list before the adapter exists.
	 */
	public List<Resort> getSelectedOption() {
		List<Resort> _rList = new ArrayList<Resort>();

		if (resortsAdapter != null) {
			SparseBooleanArray sba = resortsAdapter.getIsSelected();
			for (int i = 0; i < resortsAdapter.getCount(); i++) {
				if (sba.get(i)) {
					Resort resort = resortsAdapter.getItem(i);
					_rList.add(resort);
				}
			}
		}

		return _rList;
	}

	/**
	 * Same walk as getSelectedOption but collects resort codes, which is what the next button
	 * sends back.
	 */
	public List<String> _getSelectedOption() {
		List<String> _rList = new ArrayList<String>();

		if (resortsAdapter != null) {
			SparseBooleanArray sba = resortsAdapter.getIsSelected();
			for (int i = 0; i < resortsAdapter.getCount(); i++) {
				if (sba.get(i)) {
					Resort resort = resortsAdapter.getItem(i);
					_rList.add(resort.getCode());
				}
			}
		}

		return _rList;
	}
	
	/**
	 * Kept in each row view's tag so that getView and the click listener reuse the child views
	 * already looked up.
	 */
	class ViewHolder {
		public TextView title;
		public TextView label;
		public CheckBox arrow;
		public ImageView item;
		public ImageView tvIconImg;

		public ImageView ivIconGolf;
		public ImageView ivIconAllInclusive;
		public RelativeLayout tvIconType;
		public TextView tvIcon;
	}

	
	class ResortsSeletedAdapter extends ArrayAdapter<Resort> {

		private List<Resort> mResorts;
		private int mLayout;
		private Activity mActivity;
		/**
		 * Checked state per list position; initDate fills it with true for every position.
		 */
		private SparseBooleanArray isSelected;

		public ResortsSeletedAdapter(Activity context, List<Resort> list) {
			super(context, R.layout.alerts_item_listview_favorite, list);
			mResorts = list;
			mLayout = R.layout.alerts_item_listview_favorite;
			mActivity = context;
			isSelected = new SparseBooleanArray();

			// Mark every resort as selected
			initDate();
		}

		private void initDate() {
			for (int i = 0; i < mResorts.size(); i++) {
				getIsSelected().put(i, true);
			}
		}

		@Override
		public int getCount() {
			return mResorts.size();
		}

		@Override
		public Resort getItem(int index) {
			return mResorts.get(index);
		}


		/**
		 * Comparator based on resort name a to z
		 **/
		final Collator col = Collator.getInstance();
		/**
		 * Orders by name through a Collator for the default locale, so the comparison follows
		 * language rules instead of raw character codes.
		 */
		Comparator<? super Resort> compare_name_a_z = new Comparator<Resort>() {

			@Override
			public int compare(Resort arg0, Resort arg1) {
				return col.compare(arg0.getName(), arg1.getName());
			}
		};

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder = null;

			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated without a parent, so the list's layout params are not applied to the
				// row root.
				view = layoutInflater.inflate(mLayout, null);

				if (view != null) {
					viewHolder = new ViewHolder();

					viewHolder.title = (TextView) view
							.findViewById(R.id.resort_title);
					viewHolder.label = (TextView) view
							.findViewById(R.id.resort_label);
					viewHolder.arrow = (CheckBox) view
							.findViewById(R.id.arrow_image);
					viewHolder.item = (ImageView) view
							.findViewById(R.id.browse_itemlist_item_image);

					viewHolder.tvIconType = (RelativeLayout) view
							.findViewById(R.id.tvIconType);
					viewHolder.tvIcon = (TextView) view
							.findViewById(R.id.tvIcon);

					viewHolder.ivIconAllInclusive = (ImageView) view
							.findViewById(R.id.ivIconAllInclusive);
					viewHolder.ivIconGolf = (ImageView) view
							.findViewById(R.id.ivIconGolf);

					view.setTag(viewHolder);
				}
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {

				Resort resortDetails = mResorts.get(position);

				if (resortDetails != null) {
					// Display the value.
					viewHolder.title.setText(resortDetails.getName());
					viewHolder.label.setText(resortDetails.getCity());

					// A null or empty URL falls back to a fixed placeholder image.
					if (resortDetails.getThumbnailImageUrl() != null
							&& !("").equals(resortDetails
									.getThumbnailImageUrl())) {						
						ImageLoader.getInstance().displayImage(
								resortDetails.getThumbnailImageUrl(),
								viewHolder.item);
					} else {						
						ImageLoader.getInstance().displayImage(
								"http://static.example/images/not_available.jpg",
								viewHolder.item);
					}


					viewHolder.tvIcon.setText(resortDetails.getCode());

					// The checkbox takes its state from isSelected instead of keeping its own, so
					// recycled rows show the right mark.
					viewHolder.arrow.setTag(resortDetails);
					viewHolder.arrow
							.setChecked(getIsSelected().get(position));
				}
			}

			return view;
		}

		public SparseBooleanArray getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(SparseBooleanArray isSelected) {
			this.isSelected = isSelected;
		}
	}
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			// Depends on getView having stored a ViewHolder in the row's tag.
			ViewHolder holder = (ViewHolder) v.getTag();
			// 改變CheckBox的状态
			holder.arrow.toggle();
			// 將CheckBox的选中状况记录下来
			resortsAdapter.getIsSelected().put(position,
					holder.arrow.isChecked());

			// 調整選定條目 
			if (holder.arrow.isChecked() == true) {
				// The counter moves by one per toggle, so it stays equal to the number of true
				// flags as long as it started at the list size.
				checkNum++;
			} else {
				checkNum--;
			}

			resortsAdapter.notifyDataSetChanged();
			// 用于刷新CheckBox

			select_tv_num.setText(checkNum + " of "+ MAX_NUM+" Resorts Selected");
			// TextView顯示最新的选中数目
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtn_prev:
			finish();
			break;
		case R.id.destination_next:
				List<String> _list = _getSelectedOption();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("resort", (Serializable) _list);
				intent.putExtras(bundle);
				// When this activity runs inside a parent activity the result is set on the
				// parent, otherwise on this activity; in both cases the codes travel in the
				// "resort" extra.
				if (getParent() == null) {
					setResult(RESULT_OK, intent);
				} else {
					getParent().setResult(RESULT_OK, intent);
				}
				finish();

			break;
		}
	}
}
