/*
 * Binds a list of Inventory offers to list rows, looking up each offer's resort by code in a
 * separate ResortData list. Each row shows price, name, city and state, an image, amenity icons
 * and a tier icon. Callers pick an order by passing one of the comparator fields to sort, which
 * sorts the caller's list in place and refreshes the view. getResort is the shared lookup for the
 * comparators, getResortData and getView. A missing code yields null, which the comparators treat
 * as an absent value and getView renders as a cleared row.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvira.integration.rest.dto.common.Inventory;
import com.valvira.integration.rest.dto.getaway.ResortData;
import com.belsanor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class InventoryListAdapter extends ArrayAdapter<Inventory> {
	private static final String TAG = InventoryListAdapter.class.getSimpleName();

	private Context mContext;
	private int mLayout;
	private List<Inventory> mInventories;
	private List<ResortData> mResorts;

	/**
	 * Compares names and cities by the default locale's collation rules rather than raw char
	 * order, so case and accents sort as that locale expects.
	 */
	final Collator col = Collator.getInstance(); 

	/**
	 * Sorts Inventory list by Name A-Z
	 */
	Comparator<? super Inventory> compare_name_a_z = new Comparator<Inventory>() {

		@Override
		public int compare(Inventory lhs, Inventory rhs) {
			// Each comparison runs two linear getResort scans, so sorting cost grows with both the
			// offer count and the resort count.
			ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
			return compareNullsLast(l == null ? null : l.getName(), r == null ? null : r.getName());
		}
	};

	/**
	 * Sorts Inventory list by Name Z-A
	 */
	Comparator<? super Inventory> compare_name_z_a = new Comparator<Inventory>() {

		@Override
		public int compare(Inventory lhs, Inventory rhs) {
			ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
			// Swapping the arguments reverses the order and also the null rule, so an offer with
			// no resort or name comes first here. Example: lhs named Alpha and rhs with no resort
			// gives compareNullsLast(null, "Alpha") = 1, so lhs sorts after rhs.
			return compareNullsLast(r == null ? null : r.getName(), l == null ? null : l.getName());
		}
	};

	/**
	 * Sorts Inventory list by Price Low-High;
	 */
	Comparator<? super Inventory> compare_price_low_high = new Comparator<Inventory>() {

		@Override
		public int compare(Inventory lhs, Inventory rhs) {
			
			// Unlike the resort-based orders, this comparator has no null handling; a null price
			// on lhs throws NullPointerException.
			return lhs.getPriceFrom().compareTo(rhs.getPriceFrom());
		}
	};

	/**
	 * Sorts Inventory list by Price High-Low
	 */
	Comparator<? super Inventory> compare_price_high_low= new Comparator<Inventory>() {

		@Override
		public int compare(Inventory lhs, Inventory rhs) {
			return rhs.getPriceFrom().compareTo(lhs.getPriceFrom());

		}
	};

	/**
	 * Sorts Inventory list by City A-Z
	 */
	Comparator<? super Inventory> compare_city_a_z = new Comparator<Inventory>() {

		@Override
		public int compare(Inventory lhs, Inventory rhs) {
			ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
			return compareNullsLast(l == null ? null : l.getCity(), r == null ? null : r.getCity());
		}
	};

	/**
	 * Sorts Inventory list by City Z-A
	 */
	Comparator<? super Inventory> compare_city_z_a = new Comparator<Inventory>() {

		@Override
		public int compare(Inventory lhs, Inventory rhs) {
			ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
			// As in the Z-A name order, offers with no resort or city sort first.
			return compareNullsLast(r == null ? null : r.getCity(), l == null ? null : l.getCity());
		}
	};

	/**
	 * Sorts Inventory list by Resort Tier (descending)
	 */
	Comparator<? super Inventory> compare_resort_tier = new Comparator<Inventory>() {

		@Override
		public int compare(Inventory lhs, Inventory rhs) {
			ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
			// Descending by the tier string as compared by the collator, not numerically; offers
			// with no resort or tier sort first because the arguments are swapped.
			return compareNullsLast(r == null ? null : r.getTier(), l == null ? null : l.getTier());
		}
	};

	/**
	 * Keeps the caller's list as mInventories; getCount, getItem, getView and sort all read that
	 * list directly, so changes to it show after notifyDataSetChanged.
	 */
	public InventoryListAdapter(Context context, List<Inventory> objects, List<ResortData> resorts) {
		super(context, R.layout.list_item_inventory, objects);
		mContext = context;
		mInventories = objects;
		mLayout = R.layout.list_item_inventory;
		mResorts = resorts;
	}

	public ResortData getResort(String resortCode) {
		// Returns the first resort whose code equals resortCode. A null resortCode matches nothing
		// and ends at the log and null return, while a resort with a null code throws
		// NullPointerException.
		for (ResortData resort : mResorts) {
			if (resort.getCode().equals(resortCode)) {
				return resort;
			}
		}
		Log.wtf(TAG, "Resort Code '" + resortCode + "' not found.");
		return null;
	}

	private int compareNullsLast(String lhs, String rhs) {
		// Nulls sort after every non-null string and two nulls are equal; for example (null,
		// "Aspen") gives 1 and ("Aspen", null) gives -1.
		if (lhs == null) return rhs == null ? 0 : 1;
		if (rhs == null) return -1;
		return col.compare(lhs, rhs);
	}

	public ResortData getResortData(int position) {
		
		// Resolves the resort for a row position via getItem; returns null when that offer's code
		// has no resort.
		return getResort(getItem(position).getResortCode());
	}
	
	@Override
	public void sort(Comparator<? super Inventory> comparator) {
		// Sorts the list held in mInventories in place, not through ArrayAdapter's own sort, then
		// refreshes any attached list.
		Collections.sort(mInventories, comparator);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		
		return mInventories.size();
	}

	@Override
	public Inventory getItem(int position) {
		return mInventories.get(position);
	}

	@Override
	public View getView(final int position, View covertView, ViewGroup parent) {
		View v = covertView;
		ViewHolder holder;

		/**
		 * Set Up list item
		 */
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(mLayout, null);
			holder = new ViewHolder();
			holder.textViewFromPrice = (TextView) v.findViewById(R.id.price);
			holder.textViewName = (TextView) v.findViewById(R.id.name);
			holder.textViewLocation = (TextView) v.findViewById(R.id.location);
			holder.imageViewResort = (ImageView) v.findViewById(com.google.android.gms.R.id.image);
			holder.tvIconType = (RelativeLayout) v.findViewById(R.id.tvIconType);
			holder.tvIcon = (TextView) v.findViewById(R.id.tvIcon);
			holder.tvIconImg = (ImageView) v.findViewById(R.id.icon_type);
			holder.ivIconAllInclusive = (ImageView) v.findViewById(R.id.ivIconAllInclusive); 
			holder.ivIconGolf = (ImageView) v.findViewById(R.id.ivIconGolf);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final Inventory i = mInventories.get(position);

		/**
		 * Populate list item
		 */
		if (i != null) {

			ResortData resort = getResort(i.getResortCode());
			// Rows whose resort code is not found are cleared.
			if (resort != null) {
				// Casts mContext to GetawayBaseActivity to reach its price formatter, so the
				// adapter must be built with that activity as its context or this throws
				// ClassCastException.
				holder.textViewFromPrice.setText(((GetawayBaseActivity) mContext).app.getDisplayShortPrice(i.getPriceFrom()));
				holder.textViewName.setText(resort.getName());

				// Shown as city, comma, space, state; a null part appears as the text null.
				holder.textViewLocation.setText(resort.getCity()+", "+resort.getState());

				// A null or empty URL starts no load; any pending load is cancelled and the image cleared.
				if (resort.getFullsizeImage().getUrl() == null || "".equals(resort.getFullsizeImage().getUrl())) {
					Log.w(TAG, "Resort "+resort.getName()+"(code:"+resort.getCode()+") has no image.");
					ImageLoader.getInstance().cancelDisplayTask(holder.imageViewResort);
					holder.imageViewResort.setImageDrawable(null);
					holder.imageViewResort.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				} else {
					// On a failed load the listener switches the image view to FIT_XY scaling.
					ImageLoader.getInstance().displayImage(resort.getFullsizeImage().getUrl(), holder.imageViewResort, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							if (view != null)
								((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
						}

					});
				}

				//  Display AllInclusive and Golf icons
				if (resort.getAllInclusive()) {
					holder.ivIconAllInclusive.setVisibility(View.VISIBLE);
				}
				else {
					holder.ivIconAllInclusive.setVisibility(View.GONE);
				}

				if (resort.getGolf()) {
					holder.ivIconGolf.setVisibility(View.VISIBLE);
				}
				else {
					holder.ivIconGolf.setVisibility(View.GONE);
				}

				// determine if tier icon needs to be displayed
				TierType icon = TierType.getTierTypeByKey(resort.getTier());
				// A tier with no TierType mapping (a null result) hides the tier icon.
				if (icon != null ) {
					holder.tvIconImg.setImageResource(icon.getImgsrc());
					holder.tvIconImg.setVisibility(View.VISIBLE);
				} else {
					holder.tvIconImg.setVisibility(View.GONE);
				}
				// The code label is set for every found resort, whatever its tier.
				holder.tvIcon.setText(resort.getCode());
			} else {
				// Resets every view the found-resort branch sets, so a recycled row keeps no other
				// resort's text, image or icons.
				ImageLoader.getInstance().cancelDisplayTask(holder.imageViewResort);
				holder.imageViewResort.setImageDrawable(null);
				holder.textViewFromPrice.setText("");
				holder.textViewName.setText("");
				holder.textViewLocation.setText("");
				holder.tvIcon.setText("");
				holder.ivIconAllInclusive.setVisibility(View.GONE);
				holder.ivIconGolf.setVisibility(View.GONE);
				holder.tvIconImg.setVisibility(View.GONE);
			}
		}
		return v;
	}

	/**
	 * Holds a row's child views so findViewById runs once per inflated row rather than on every
	 * getView call.
	 */
	static class ViewHolder {
		private TextView textViewFromPrice;
		private TextView textViewName;
		private TextView textViewLocation;
		private ImageView imageViewResort;
		private TextView tvIcon;
		private ImageView tvIconImg;
		private RelativeLayout tvIconType;
		public ImageView ivIconAllInclusive;
		public ImageView ivIconGolf;
	}
}
