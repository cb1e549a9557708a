/*
 * Lists inventory offers as rows by joining each Inventory with its ResortData through the resort
 * code: getResort scans the resort list, and getView fills the recycled row's price, name,
 * location, image and badges, clearing them when no resort matches. The comparator fields give the
 * seven sort orders; sort reorders the shared inventory list in place and notifies the list view
 * to redraw.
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

public class SurrondingInventoryListAdapter extends ArrayAdapter<Inventory> {
    /**
     * Log entries appear under InventoryListAdapter's simple name, not this class's.
     */
    private static final String TAG = InventoryListAdapter.class.getSimpleName();

	/**
	 * Compares names, cities and tiers in the default locale's order rather than by raw character
	 * codes.
	 */
	final Collator col = Collator.getInstance();

	/**
	 * Every name, city and tier comparator looks up both resorts by linear scan on every
	 * comparison. An inventory without a matching resort, or with a null field, sorts last in the
	 * A–Z orders and first in the reversed and tier orders.
	 */
	Comparator<? super Inventory> compare_name_a_z = new Comparator<Inventory>() {
		@Override
		public int compare(Inventory arg0, Inventory arg1) {
			ResortData r0 = getResort(arg0.getResortCode()), r1 = getResort(arg1.getResortCode());
			return compareNullsLast(r0 == null ? null : r0.getName(), r1 == null ? null : r1.getName());
		}
	};

	/**
	 * Passing r1 before r0 reverses the collator order, so "Zephyr" sorts before "Aspen".
	 */
	Comparator<? super Inventory> compare_name_z_a = new Comparator<Inventory>() {
		@Override
		public int compare(Inventory arg0, Inventory arg1) {
			ResortData r0 = getResort(arg0.getResortCode()), r1 = getResort(arg1.getResortCode());
			return compareNullsLast(r1 == null ? null : r1.getName(), r0 == null ? null : r0.getName());
		}
	};
	
	/**
	 * Uses the price type's natural ordering directly, so every inventory must carry a non-null
	 * priceFrom; ties keep their order because Collections.sort is stable.
	 */
	Comparator<? super Inventory> compare_price_low_high = new Comparator<Inventory>() {
		@Override
		public int compare(Inventory arg0, Inventory arg1) {
			return arg0.getPriceFrom().compareTo( arg1.getPriceFrom());
		}
	};

	/**
	 * Same comparison with the arguments swapped, giving the highest price first.
	 */
	Comparator<? super Inventory> compare_price_high_low = new Comparator<Inventory>() {
		@Override
		public int compare(Inventory arg0, Inventory arg1) {
			return arg1.getPriceFrom().compareTo( arg0.getPriceFrom());
		}
	};

	Comparator<? super Inventory> compare_city_a_z = new Comparator<Inventory>() {
		@Override
		public int compare(Inventory arg0, Inventory arg1) {
			ResortData r0 = getResort(arg0.getResortCode()), r1 = getResort(arg1.getResortCode());
			return compareNullsLast(r0 == null ? null : r0.getCity(), r1 == null ? null : r1.getCity());
		}
	};
	
	Comparator<? super Inventory> compare_city_z_a = new Comparator<Inventory>() {
		@Override
		public int compare(Inventory arg0, Inventory arg1) {
			ResortData r0 = getResort(arg0.getResortCode()), r1 = getResort(arg1.getResortCode());
			return compareNullsLast(r1 == null ? null : r1.getCity(), r0 == null ? null : r0.getCity());
		}
	};
	
	/**
	 * Tiers sort in reverse collator order, the same argument swap as the Z–A comparators, rather
	 * than by any ranking held in TierType.
	 */
	Comparator<? super Inventory> compare_resort_tier = new Comparator<Inventory>() {
		@Override
		public int compare(Inventory arg0, Inventory arg1) {
			ResortData r0 = getResort(arg0.getResortCode()), r1 = getResort(arg1.getResortCode());
			return compareNullsLast(r1 == null ? null : r1.getTier(), r0 == null ? null : r0.getTier());
		}
	};

	private Context mContext;
	/**
	 * Same list handed to the ArrayAdapter constructor, so getCount, getItem and sort all read and
	 * reorder one shared list.
	 */
	private List<Inventory> mInventories;
	private int mLayout;
	/**
	 * Lookup table for getResort; every resort in it needs a non-null code, since equals is called
	 * on it.
	 */
	private List<ResortData> mResorts;

	public SurrondingInventoryListAdapter(Context context, List<Inventory> inventories, List<ResortData> resorts) {
		super(context, R.layout.list_item_inventory, inventories);
		mContext = context;
		mInventories = inventories;
		mLayout = R.layout.list_item_inventory;
		mResorts = resorts;
	}

	/**
	 * Returns the first resort whose code equals resortCode; a miss, including a null code, logs
	 * through Log.wtf and returns null, and callers treat that as a missing resort.
	 */
	public ResortData getResort(String resortCode) {
		for (ResortData resort : mResorts) {
			if (resort.getCode().equals(resortCode)) {
				return resort;
			}
		}

		Log.wtf(TAG, "Resort Code '" + resortCode + "' not found.");
		return null;
	}

	/**
	 * Worked cases: ("Aruba", null) returns -1, so the name sorts before the missing one; (null,
	 * "Aruba") returns 1; and (null, null) returns 0.
	 */
	private int compareNullsLast(String lhs, String rhs) {
		if (lhs == null) return rhs == null ? 0 : 1;
		if (rhs == null) return -1;
		return col.compare(lhs, rhs);
	}
	public ResortData getResortData(int position) {
		return getResort(getItem(position).getResortCode());
	}
	
	@Override
	public void sort(Comparator<? super Inventory> comparator) {
	    Collections.sort(mInventories, comparator);
	    notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        return mInventories.size();
    }

    @Override
    public Inventory getItem(int index) {

    	return mInventories.get(index);
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        // To be performant, the proper approach is to check that inventoryView is null or not.
        // If null, we should inflate a new view; otherwise we get a reference of it
        // and only update its contents.
        View inventoryView = contentView;
        // Stays null only when inflation yields no view, in which case nothing is bound and the
        // unchanged view is returned.
        ViewHolder row = null;
        if (inventoryView == null) {
		    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            inventoryView = inflater.inflate(mLayout, null);

            if (inventoryView != null) {
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.textViewFromPrice = (TextView) inventoryView.findViewById(R.id.price);
                viewHolder.textViewName = (TextView) inventoryView.findViewById(R.id.name);
                viewHolder.textViewLocation = (TextView) inventoryView.findViewById(R.id.location);
                viewHolder.imageViewResort = (ImageView) inventoryView.findViewById(com.google.android.gms.R.id.image);

                viewHolder.tvIconType = (RelativeLayout)inventoryView.findViewById(R.id.tvIconType);
                viewHolder.tvIcon = (TextView)inventoryView.findViewById(R.id.tvIcon);
                viewHolder.tvIconImg = (ImageView)inventoryView.findViewById(R.id.icon_type);

                viewHolder.ivIconAllInclusive = (ImageView)inventoryView.findViewById(R.id.ivIconAllInclusive);
                viewHolder.ivIconGolf = (ImageView)inventoryView.findViewById(R.id.ivIconGolf);
                
                inventoryView.setTag(viewHolder);
                row = viewHolder;
            }
        } else {
            row = (ViewHolder) inventoryView.getTag();
        }

        if (row != null) {
            // Reads mInventories directly, the same list getItem returns from.
            Inventory inventory = mInventories.get(position);

            if (inventory != null) {
            	ResortData resort = getResort(inventory.getResortCode());
				if( resort != null ) {
                // mContext must be a GetawayBaseActivity; its app object formats the price as a
                // short display string.
                String priceFrom = ((GetawayBaseActivity)mContext).app.getDisplayShortPrice(inventory.getPriceFrom());
                	row.textViewFromPrice.setText(priceFrom);
                	row.textViewName.setText(resort.getName());
					row.textViewLocation.setText(resort.getCity() + ", " + resort.getState());
					
					// Requires a non-null full-size image object; only a non-null, non-empty URL
					// is handed to ImageLoader.
					if (resort.getFullsizeImage().getUrl() != null && !"".equals(resort.getFullsizeImage().getUrl())) {
						ImageLoader.getInstance().displayImage(resort.getFullsizeImage().getUrl(), row.imageViewResort,
	                            new SimpleImageLoadingListener() {

	                        // On a failed load the view switches to FIT_XY scaling.
	                        @Override
	                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
	                        }
	                    });
                	} else {
                		Log.w(TAG, "Resort " + resort.getName() + "(code:" + resort.getCode() + ") has no image.");
                		row.imageViewResort.setScaleType(ImageView.ScaleType.FIT_XY);
                		// Cancelling any pending load first keeps a recycled row from later
                		// receiving the image requested for the previous resort.
                		ImageLoader.getInstance().cancelDisplayTask(row.imageViewResort);
                		row.imageViewResort.setImageDrawable(null);
                	}

                    // Both badges are set in each branch so a recycled row never keeps the
                    // previous resort's visibility.
                    if(resort.getAllInclusive()) {
                        row.ivIconAllInclusive.setVisibility(View.VISIBLE);
                    } else {
                        row.ivIconAllInclusive.setVisibility(View.GONE);
                    }

                    if(resort.getGolf()) {
                        row.ivIconGolf.setVisibility(View.VISIBLE);
                    } else {
                        row.ivIconGolf.setVisibility(View.GONE);
                    }

                    // An unknown or missing tier hides the tier image instead of leaving the
                    // earlier row's icon.
                    TierType tourType = TierType.getTierTypeByKey(resort.getTier());
                    if(tourType != null) {
                        row.tvIconImg.setVisibility(View.VISIBLE);
                        row.tvIconImg.setImageResource(tourType.getImgsrc());
                    } else {
                        row.tvIconImg.setVisibility(View.GONE);
                    }

                    String iconText = resort.getCode();
                    row.tvIcon.setText(iconText);
				} else {
					// With no matching resort, every field is blanked and each icon hidden, again
					// so recycled rows show nothing stale.
					ImageLoader.getInstance().cancelDisplayTask(row.imageViewResort);
					row.imageViewResort.setImageDrawable(null);
					row.textViewFromPrice.setText("");
					row.textViewName.setText("");
					row.textViewLocation.setText("");
					row.tvIcon.setText("");
					row.ivIconAllInclusive.setVisibility(View.GONE);
					row.ivIconGolf.setVisibility(View.GONE);
					row.tvIconImg.setVisibility(View.GONE);
				}
            }
		}

        return inventoryView;
    }

    /**
     * Caches the row's child views in the view tag so getView avoids repeated findViewById
     * lookups.
     */
    static class ViewHolder {
        private TextView textViewFromPrice;
        private TextView textViewName;
        private TextView textViewLocation;

        private ImageView imageViewResort;
        
        private RelativeLayout tvIconType;
        private TextView tvIcon;
        private ImageView tvIconImg;

        public ImageView ivIconAllInclusive;
        public ImageView ivIconGolf;

    }
}
