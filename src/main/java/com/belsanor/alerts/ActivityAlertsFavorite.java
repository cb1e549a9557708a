/*
 * Shows the user's favorite resorts, read from the local resort database, as a checkable list so
 * an alert can cover up to MAX_NUM resorts. Resort codes chosen earlier arrive in the "resorts"
 * extra and are kept in seletedResorts. The adapter mirrors them as a position-to-checked map.
 * checkResort keeps the counter, the code list, that map and the label in step on every toggle.
 * The next button returns the merged codes under "favorite". The counter button opens
 * ActivityAlertsSelected, and onActivityResult replaces the selection with the list that screen
 * sends back.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.Country;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.GetawayBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAlertsFavorite extends GetawayBaseActivity {
	/**
	 * Running count of selected resorts; it starts at the size of the incoming list and
	 * checkResort keeps it at or below MAX_NUM.
	 */
	private int checkNum = 0;
	private Button select_tv_num;
	private static final int TYPE_SELETED = 3;
	/**
	 * Resort codes picked so far; this same list object is handed to the adapter, which reads it
	 * once when it builds its checked map.
	 */
	private List<String> seletedResorts = new ArrayList<String>();
	FavoritesAdapter favoritesAdapter;
	private final int MAX_NUM = 100;
	List<ResortDetails> mFavorites;
	ListView favoritesList;
	private ResortDatebase resortDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alerts_favorite);
		setTitleBar(null, R.drawable.ic_title_prev, "Favorites", null, 0);
		// When extras are present, the list under "resorts" replaces the default empty list.
		if (getIntent().getExtras() != null) {
			seletedResorts = (List<String>) getIntent().getExtras()
					.getSerializable("resorts");

		}
		// Three incoming codes, for example, make the label read "3 of 100 Resorts Selected".
		checkNum = seletedResorts.size();
		resortDB = new ResortDatebase(this);
		favoritesList = (ListView) findViewById(R.id.list);
		favoritesList.setEmptyView(findViewById(R.id.empty));
		select_tv_num = (Button) findViewById(R.id.tv_num);
		select_tv_num.setText(checkNum + " of 100 Resorts Selected");
		// Adapter positions index this list, so positions in isSelected refer to entries of
		// mFavorites.
		mFavorites = resortDB.getFavorites();
		favoritesAdapter = new FavoritesAdapter(this, mFavorites, seletedResorts);
		favoritesList.setAdapter(favoritesAdapter);
		favoritesList.setOnItemClickListener(new ListViewOnItemClickListener());
	}
	/**
	 * Collects the codes of rows whose flag is true. SparseBooleanArray.get returns false for keys
	 * never put, and the result is empty while the adapter is null.
	 */
	public List<String> _getSelectedOption() {
		List<String> _rList = new ArrayList<String>();

		if (null != favoritesAdapter) {

			SparseBooleanArray sba = favoritesAdapter.getIsSelected();
			for (int i = 0; i < favoritesAdapter.getCount(); i++) {
				if (sba.get(i)) {
					ResortDetails resort = favoritesAdapter.getItem(i);
					_rList.add(resort.getCode());

				}
			}

		}
		return _rList;
	}
	/**
	 * Same walk as _getSelectedOption, but builds a Resort object per checked row, wrapping the
	 * country name in a new Country.
	 */
	public List<Resort> getSelectedOption() {
		List<Resort> _rList = new ArrayList<Resort>();

		if (null != favoritesAdapter) {

			SparseBooleanArray sba = favoritesAdapter.getIsSelected();
			for (int i = 0; i < favoritesAdapter.getCount(); i++) {
				if (sba.get(i)) {
					ResortDetails _resort = favoritesAdapter.getItem(i);
					Resort resort = new Resort();
					resort.setName(_resort.getName());
					resort.setCity(_resort.getCity());
					resort.setCode(_resort.getCode());
					Country country = new Country();
					country.setName(_resort.getCountry());
					resort.setCountry(country);
					resort.setState(_resort.getStateOrProvince());
					resort.setThumbnailImageUrl(_resort.getUrl());
					_rList.add(resort);

				}
			}

		}
		return _rList;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.destination_next:
			// Checked codes are merged into the running list and passed through
			// BaseApplication.removeDupList before being returned.
			seletedResorts.addAll(_getSelectedOption());
			seletedResorts=BaseApplication.removeDupList((seletedResorts),false);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("favorite", (Serializable) seletedResorts);
			intent.putExtras(bundle);
			// When this activity runs inside a parent activity, the result is set on the parent so
			// it reaches the caller.
			if (getParent() == null) {
				setResult(RESULT_OK, intent);
			} else {
				getParent().setResult(RESULT_OK, intent);
			}
			finish();
			break;
		case R.id.ibtn_prev:
			finish();
			break;

		case R.id.tv_num:
			// The list is merged the same way before opening the selected-resorts screen; its
			// reply comes back to onActivityResult under TYPE_SELETED.
			seletedResorts.addAll(_getSelectedOption());
			seletedResorts=BaseApplication.removeDupList((seletedResorts),false);
			Intent i = new Intent(this, ActivityAlertsSelected.class);
			Bundle b = new Bundle();
			b.putSerializable("resort", (Serializable) (seletedResorts));
			i.putExtras(b);
			startActivityForResult(i, TYPE_SELETED);
			break;

		default:
			break;
		}
	}

	class FavoritesAdapter extends ArrayAdapter<ResortDetails> {
		/**
		 * Locale-aware Collator, so names are ordered by the default locale's rules rather than by
		 * raw character codes.
		 */
		final Collator col = Collator.getInstance();
		/****
		 * Orders resorts alphabetically by name.
		 */
		Comparator<? super ResortDetails> compare_name_a_z = new Comparator<ResortDetails>() {

			@Override
			public int compare(ResortDetails arg0, ResortDetails arg1) {

				return col.compare(arg0.getName(), arg1.getName());
			}
		};
		private int mLayout;
		private Activity mActivity ;
		private List<ResortDetails> mFavorites ;
		private List<String> seletedResorts;
		/**
		 * Checked state per row position, read when binding rows and written by checkResort.
		 */
		private SparseBooleanArray isSelected;

		public FavoritesAdapter(Activity context, List<ResortDetails> list,
				List<String> _seletedResorts) {
			super(context, R.layout.alerts_item_listview_favorite, list);
			mFavorites = list;
			mLayout = R.layout.alerts_item_listview_favorite;
			mActivity = context;
			seletedResorts = _seletedResorts;
			isSelected = new SparseBooleanArray();
			initDate();
		}

		/**
		 * Favorites [A, B, C] with selected codes [B], for example, give {0: false, 1: true, 2:
		 * false}.
		 */
		private void initDate() {
			for (int i = 0; i < mFavorites.size(); i++) {
				if (seletedResorts.contains(mFavorites.get(i).getCode())) {
					getIsSelected().put(i, true);
				} else {
					getIsSelected().put(i, false);
				}
			}
		}

		/**
		 * Rebuilds every flag from a new code list, then redraws the rows so recycled checkboxes
		 * pick up the new state.
		 */
		public void updateSeleted(List<String> seletedResort) {
			for (int i = 0; i < mFavorites.size(); i++) {
				if (seletedResort.contains(mFavorites.get(i).getCode())) {
					getIsSelected().put(i, true);
				} else {
					getIsSelected().put(i, false);
				}
			}
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return mFavorites.size();
		}

		@Override
		public ResortDetails getItem(int index) {
			return mFavorites.get(index);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Inflates and caches child views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(mLayout, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.resort_title);
				viewHolder.label = (TextView) convertView
						.findViewById(R.id.resort_label);
				viewHolder.arrow = (CheckBox) convertView
						.findViewById(R.id.arrow_image);
				viewHolder.item = (ImageView) convertView
						.findViewById(R.id.browse_itemlist_item_image);
				viewHolder.tvIconType = (RelativeLayout) convertView
						.findViewById(R.id.tvIconType);
				viewHolder.tvIcon = (TextView) convertView
						.findViewById(R.id.tvIcon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (viewHolder != null) {

				ResortDetails resortDetails = mFavorites.get(position);

				if (resortDetails != null) {

					viewHolder.title.setText(resortDetails.getName());
					viewHolder.label.setText(resortDetails.getCity() + ", "
							+ resortDetails.getCountry());

					// A null or empty URL loads a fixed image URL instead of the resort thumbnail.
					if (resortDetails.getUrl() != null
							&& !"".equals(resortDetails.getUrl())) {
						ImageLoader.getInstance().displayImage(
								resortDetails.getUrl(), viewHolder.item,
								new SimpleImageLoadingListener() {
									@Override
									public void onLoadingFailed(
											String imageUri, View view,
											FailReason failReason) {
										super.onLoadingFailed(imageUri, view,
												failReason);
										// On a failed load the image view switches to FIT_XY
										// scaling.
										ImageView iv = (ImageView) view;
										iv.setScaleType(ImageView.ScaleType.FIT_XY);
									}

								});
					} else {
						ImageLoader.getInstance().displayImage(
								"http://images.example/images/not_available.jpg",
								viewHolder.item);
					}
					viewHolder.tvIcon.setText(resortDetails.getCode());
					viewHolder.arrow.setTag(resortDetails);
					// The checkbox is set from isSelected on every bind, because a recycled row
					// still shows the previous row's state.
					viewHolder.arrow.setChecked(getIsSelected().get(position));

					viewHolder.arrow
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {

									// Only a user tap leaves the button pressed, so changes made
									// by setChecked while binding or inside checkResort do not
									// reach checkResort again.
									if (buttonView.isPressed()) {
										checkResort(buttonView, isChecked,
												position);
									}

								}

							});
				}
			}
			return convertView;
		}

		public SparseBooleanArray getIsSelected() {
			return isSelected;
		}

		public void setIsSelected(SparseBooleanArray isSelected) {
			this.isSelected = isSelected;
		}

	}
	/**
	 * Caches a row's child views so getView and the row click listener avoid repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		TextView title, label;
		ImageView item, tvIconImg;
		CheckBox arrow;
		TextView tvIcon;
		RelativeLayout tvIconType;
	}

	/**
	 * Analytics event id reported for this page.
	 */
	@Override
	protected String getEvents() {

		return "event20";
	}
	/**
	 * Analytics variables naming this page as the Alerts favorites home.
	 */
	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Favorites Home");
		return mValue;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TYPE_SELETED:
			switch (resultCode) {
			case RESULT_OK:
				List<String> list = (List<String>) data.getExtras()
						.getSerializable("resort");
				if (list != null) {
					// The list is cleared and refilled in place, not reassigned, because the same
					// object stays in use.
					seletedResorts.clear();
					seletedResorts.addAll(list);
					// The adapter flags and the counter both follow the returned list, so a list
					// of 5 codes shows "5 of 100 Resorts Selected".
					favoritesAdapter.updateSeleted(list);
					checkNum = list.size();
					select_tv_num.setText(checkNum + " of 100 Resorts Selected");
				}
				super.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);

		}
	}

	/**
	 * Tapping anywhere on a row toggles its checkbox to the opposite of its current state, using
	 * the holder stored in the row's tag.
	 */
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			ViewHolder holder = (ViewHolder) v.getTag();
			checkResort(holder.arrow,
					!holder.arrow.isChecked(), position);

		}
	}
	/**
	 * Reports to analytics that the resort limit was hit.
	 */
	private void limitReachedResort() {
		String events = "events20";
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar41", "Alerts");
		mValue.put("eVar44", "Alert Maximum Reached - Resort");
		OmnitureUtils.sendEveryPageOmnitureInfo(events, mValue, this);

	}
	/**
	 * With checkNum at 100, for example, checking a row raises it to 101, which is over MAX_NUM.
	 * The count drops back to 100, the box is unchecked, an error is shown and the method returns
	 * before the row's flag is written. Unchecking lowers the count only while it is above zero
	 * and removes the first matching code from the list.
	 */
	private void checkResort(CompoundButton buttonView, boolean isChecked,
			int position) {
		buttonView.setChecked(isChecked);
		if (isChecked) {
			checkNum++;

			if (checkNum > MAX_NUM) {
				checkNum--;
				// The button is unpressed before it is unchecked, so the listener's isPressed
				// guard ignores this programmatic change.
				buttonView.setPressed(false);
				buttonView.setChecked(false);
				showError(getResources()
						.getString(R.string.search_limit_reached), "limit");
				limitReachedResort();

				return;
			} else {
				seletedResorts.add(favoritesAdapter.getItem(position).getCode());
			}
		} else {
			if (checkNum > 0) {
				checkNum--;
				seletedResorts.remove(favoritesAdapter.getItem(position)
						.getCode());
			}
		}
		// The flag is stored by position and the list redrawn, so the row keeps its state when it
		// is recycled.
		favoritesAdapter.getIsSelected().put(position, isChecked);
		favoritesAdapter.notifyDataSetChanged();
		select_tv_num.setText(checkNum + " of 100 Resorts Selected");
	}
}
