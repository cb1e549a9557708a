/*
 * Lists available Unit rows for ActivityUnitAvailable and mixes two kinds of row. A unit whose
 * cache key equals other_view, ignoring case, renders as a plain header from list_item_unit_tag;
 * every other unit renders as a detail row with a book button. getItemViewType keeps the list view
 * from recycling one kind of row into the other, and getView binds detail rows through a
 * ViewHolder tag. Display texts and the price come from the activity's app object, and the book
 * button hands its tagged unit to holdUnit.
 */
package com.belsanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.integration.rest.dto.getaway.Unit;
import com.belsanor.android.R;
import com.belsanor.android.util.FastClickUtils;
import com.belsanor.getaways.ActivityUnitAvailable;

import java.util.List;

public class UnitsAvailableTabListAdapter extends ArrayAdapter<Unit> {
	private List<Unit> mUnits;
	private Context mContext;
	private int mLayoutId;
	private static final String TITLEKEY = "other_view";

	public UnitsAvailableTabListAdapter(Context context, List<Unit> units) {
		super(context, R.layout.list_item_unit, units);
		mContext = context;
		mUnits = units;
		mLayoutId = R.layout.list_item_unit;
	}

	@Override
	public int getCount() {
		return mUnits.size();
	}

	@Override
	public Unit getItem(int index) {
		return mUnits.get(index);
	}

	@Override
	public int getViewTypeCount() {
		// Must cover both values that getItemViewType returns: 0 for detail rows and 1 for header
		// rows.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null cache key compares unequal, so such a unit becomes a detail row.
		return TITLEKEY.equalsIgnoreCase(getItem(position).getCacheKey()) ? 1 : 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		View rowView = contentView;
		if (contentView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Header rows return before any holder is made, so they carry no tag. When one is
			// recycled, getTag yields null and the null check below skips binding.
			if (TITLEKEY.equalsIgnoreCase(getItem(position).getCacheKey())) {
				rowView = layoutInflater.inflate(R.layout.list_item_unit_tag, null);
				return rowView;
			} else {
				rowView = layoutInflater.inflate(mLayoutId, null);
			}
			if (rowView != null) {
				viewHolder = new ViewHolder();
				viewHolder.tvUnitSize = (TextView) rowView.findViewById(R.id.tvUnitSize);
				viewHolder.tvKitchen = (TextView) rowView.findViewById(R.id.tvKitchen);
				viewHolder.tvBedrooms = (TextView) rowView.findViewById(R.id.tvBedrooms);
				viewHolder.ivPrice = (ImageView) rowView.findViewById(R.id.ivPrice);
				viewHolder.tvPrice = (TextView) rowView.findViewById(R.id.tvPrice);
				viewHolder.btnBook = (Button) rowView.findViewById(R.id.btnBook);
				// The listener is attached once per inflated row and reads the unit from the
				// button's tag, which each bind replaces, so a recycled row books the unit it
				// currently shows. Clicks that FastClickUtils reports as fast are dropped.
				viewHolder.btnBook.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!FastClickUtils.isFastClick()) {// 快速点击事件
							((ActivityUnitAvailable) mContext).holdUnit((Unit) v.getTag());
						}
					}
				});
				rowView.setTag(viewHolder);
			}
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		if (viewHolder != null) {
			Unit unit = mUnits.get(position);
			// A unit without a unit size shows empty text, and its button still holds that unit.
			if (unit.getUnitSize() != null) {
				// The null check above keeps intValue from being called on a missing unit size.
				viewHolder.tvUnitSize.setText(((ActivityUnitAvailable) mContext).app.getDisplayBedroom(unit.getUnitSize().intValue()));
				viewHolder.tvKitchen.setText(((ActivityUnitAvailable) mContext).app.getDisplayKitchen(unit.getKitchenType()));
				viewHolder.tvBedrooms.setText(((ActivityUnitAvailable) mContext).app.getDisplayBedrooms(unit.getSleepCapacity()));

				viewHolder.ivPrice.setImageResource(((ActivityUnitAvailable) mContext).app.getPriceImage());
				viewHolder.tvPrice.setText(((ActivityUnitAvailable) mContext).app
						.getDisplayShortPrice(((ActivityUnitAvailable) mContext).app.getPrice(unit.getPrices()).getPrice()));

				viewHolder.btnBook.setTag(unit);
			} else {
				viewHolder.tvUnitSize.setText("");
				viewHolder.tvKitchen.setText("");
				viewHolder.tvBedrooms.setText("");
				viewHolder.tvPrice.setText("");
				viewHolder.btnBook.setTag(unit);
			}
		}

		return rowView;
	}

	class ViewHolder {
		private TextView tvUnitSize;
		private TextView tvKitchen;
		public TextView tvBedrooms;
		private ImageView ivPrice;
		private TextView tvPrice;
		private Button btnBook;
	}
}
