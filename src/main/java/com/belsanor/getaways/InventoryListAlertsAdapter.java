/*
 * Binds Inventory entries to list rows. Each row's resort details are found by matching the
 * entry's resort code against a separate ResortData list, and they fill in the name, location,
 * price, image, amenity icons and tier icon. The adapter reads and reorders the inventory list
 * handed to its constructor directly; sort rearranges it in place and redraws. The name, city and
 * tier comparators resolve resort fields through the same lookup, so sorting costs a scan of the
 * resort list per comparison. Rows are recycled through a ViewHolder stored as the view tag, so
 * getView resets every field it does not set.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class InventoryListAlertsAdapter extends ArrayAdapter<Inventory> 
{
    private static final String TAG = InventoryListAlertsAdapter.class.getSimpleName();
	/**
	 * Locale-sensitive comparison for the text comparators, using the default locale at
	 * construction time.
	 */
	final Collator col = Collator.getInstance();
	
	private Context mContext;
	private int mLayout;

	/**
	 * getCount, getItem, getView and sort all read this list rather than the superclass storage,
	 * so every change must go through it.
	 */
	private List<Inventory> mInventories;
	private List<ResortData> mResorts;

	public InventoryListAlertsAdapter(Context context, List<Inventory> inventories, List<ResortData> resorts)
	{
		super(context, R.layout.list_item_inventory, inventories);

		mContext = context;
		mInventories = inventories;
		mLayout = R.layout.list_item_inventory;
		mResorts = resorts;
	}
	
	/**
	 * Linear scan that returns the first resort whose code equals resortCode. When nothing matches
	 * it logs at wtf level and returns null, and callers must handle that null.
	 */
	public ResortData getResort(String resortCode) 
	{		
		for (ResortData r : mResorts) 
		{
			if (r.getCode().equals(resortCode)) 
			{
				return r;
			}
		}
		
		Log.wtf(TAG, "Resort Code '" + resortCode + "' not found.");
		
		return null;
	}
	
	/**
	 * Returns "" for an unknown resort so the Collator never receives null; resortCity and
	 * resortTier follow the same rule.
	 */
	private String resortName(Inventory inv)
	{
		ResortData r = getResort(inv.getResortCode());
		return r == null ? "" : r.getName();
	}
	
	private String resortCity(Inventory inv)
	{
		ResortData r = getResort(inv.getResortCode());
		return r == null ? "" : r.getCity();
	}
	
	private String resortTier(Inventory inv)
	{
		ResortData r = getResort(inv.getResortCode());
		return r == null ? "" : r.getTier();
	}
	
	/**
	 * The position must be within 0 to getCount()-1, because getItem indexes the list directly.
	 */
	public ResortData getResortData(int position) 
	{
		String resortCode = getItem(position).getResortCode();
		
		return getResort(resortCode);
	}
	
    // sort
	@Override
	public void sort(Comparator<? super Inventory> comparator) 
	{	
		// Collections.sort is stable, so entries that compare equal, such as two with the same
		// resort name, keep their previous relative order.
		Collections.sort(mInventories, comparator);	    
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() 
	{
		return mInventories.size();
	}

	@Override
	public Inventory getItem(int index) 
	{
		return mInventories.get(index);
	}

	Comparator<? super Inventory> compare_name_a_z = new Comparator<Inventory>() 
	{
		@Override
		public int compare(Inventory c1, Inventory c2) 
		{
			// Example: entries whose resorts are named "Bay" and "Alpine" come out as Alpine, then
			// Bay; an entry with no matching resort compares as "".
			return col.compare(resortName(c1), resortName(c2));
		}
	};
	
	Comparator<? super Inventory> compare_name_z_a = new Comparator<Inventory>() 
	{
		@Override
		public int compare(Inventory c1, Inventory c2) 
		{
			return col.compare(resortName(c2), resortName(c1));
		}
	};

	Comparator<? super Inventory> compare_price_low_high = new Comparator<Inventory>() 
	{
		@Override
		public int compare(Inventory e1, Inventory e2) 
		{
			// Uses the natural ordering of the getPriceFrom value, ascending; the next comparator
			// swaps the arguments to get descending order.
			return e1.getPriceFrom().compareTo(e2.getPriceFrom());
		}
	};	

	Comparator<? super Inventory> compare_price_high_low = new Comparator<Inventory>() 
	{
		@Override
		public int compare(Inventory e1, Inventory e2) 
		{
			return e2.getPriceFrom().compareTo(e1.getPriceFrom());
		}
	};
	
	Comparator<? super Inventory> compare_city_a_z = new Comparator<Inventory>() 
	{
		@Override
		public int compare(Inventory c1, Inventory c2) 
		{			
			return col.compare(resortCity(c1), resortCity(c2));
		}
	};
	
	Comparator<? super Inventory> compare_city_z_a = new Comparator<Inventory>() 
	{
		@Override
		public int compare(Inventory c1, Inventory c2)
		{
			return col.compare(resortCity(c2), resortCity(c1));
		}
	};
	
	Comparator<? super Inventory> compare_resort_tier = new Comparator<Inventory>() 
	{
		@Override
		public int compare(Inventory c1, Inventory c2)
		{
			// The arguments are swapped, so tier strings sort in descending collation order,
			// unlike the name and city comparators, which have separate a-z and z-a versions.
			return col.compare(resortTier(c2), resortTier(c1));
		}
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;

		ViewHolder holder = null;

		if (view == null) 
		{
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, and the holder caches the child views so later binds skip
			// findViewById.
			view = inflater.inflate(mLayout, null);

			// The holder stays null only if inflation returned null; in that case the row is
			// returned unbound.
			if (view != null) 
			{
				holder = new ViewHolder();
				holder.textViewFromPrice = (TextView) view.findViewById(R.id.price);
				holder.textViewName = (TextView) view.findViewById(R.id.name);
				holder.textViewLocation = (TextView) view.findViewById(R.id.location);
				holder.imageViewResort = (ImageView) view.findViewById(R.id.image);
				holder.tvIcon = (TextView) view.findViewById(R.id.tvIcon);
				holder.tvIconImg = (ImageView) view.findViewById(R.id.icon_type);
				holder.ivIconAllInclusive = (ImageView) view.findViewById(R.id.ivIconAllInclusive);
				holder.ivIconGolf = (ImageView) view.findViewById(R.id.ivIconGolf);
				view.setTag(holder);
			}
		} 
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}

		if (holder != null) 
		{
			Inventory inv = mInventories.get(position);

			if (inv != null) 
			{
				ResortData resort = getResort(inv.getResortCode());

				if (resort != null) 
				{
					// Requires mContext to be a GetawayBaseActivity; any other context throws
					// ClassCastException here.
					holder.textViewFromPrice.setText(((GetawayBaseActivity)mContext).app.getDisplayShortPrice(inv.getPriceFrom()));
					holder.textViewName.setText(resort.getName());
					holder.textViewLocation.setText(resort.getCity() + ", " + resort.getState());
					
					// Only a non-null, non-empty URL starts an asynchronous image load; if that
					// load fails, the listener switches the view to FIT_XY scaling.
					if(resort.getFullsizeImage().getUrl() != null && !"".equals(resort.getFullsizeImage().getUrl()))
					{
						ImageLoader.getInstance().displayImage(resort.getFullsizeImage().getUrl(), holder.imageViewResort, new SimpleImageLoadingListener()
						{
							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason)
							{
								super.onLoadingFailed(imageUri, view, failReason);
								if(view != null)
								{
									((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
								}
							}
						});
					}
					else
					{
						Log.w(TAG, "Resort "+ resort.getName() + "(code:" + resort.getCode() + ") has no image.");
						// Cancelling matters on recycled rows, because a load started for a
						// previous position could otherwise finish later and show the wrong
						// resort's picture.
						ImageLoader.getInstance().cancelDisplayTask(holder.imageViewResort);
						holder.imageViewResort.setImageDrawable(null);
						holder.imageViewResort.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					}
					
					if(resort.getAllInclusive() == true){
						holder.ivIconAllInclusive.setVisibility(View.VISIBLE);
					}else{
						holder.ivIconAllInclusive.setVisibility(View.GONE);
					}
					if(resort.getGolf() == true){
						holder.ivIconGolf.setVisibility(View.VISIBLE);
					}else{
						holder.ivIconGolf.setVisibility(View.GONE);
					}
					// A tier that has no TierType mapping hides the icon, so a recycled row never
					// keeps an earlier resort's tier icon.
					TierType tierType = TierType.getTierTypeByKey(resort.getTier());
					if(tierType != null){
						holder.tvIconImg.setImageResource(tierType.getImgsrc());
						holder.tvIconImg.setVisibility(View.VISIBLE);
					}else{
						holder.tvIconImg.setVisibility(View.GONE);
					}
					holder.tvIcon.setText(resort.getCode());
				}
				else
				{
					// The resort is unknown, so every field is blanked and every icon hidden, so
					// no content from the row's previous use remains.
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
		}        

		return view;
	}

	/**
	 * Caches the row's child views; the fields are accessed directly by the enclosing adapter.
	 */
	static class ViewHolder 
	{
		private TextView textViewFromPrice;
		private TextView textViewName;
		private TextView textViewLocation, tvIcon;
		private ImageView imageViewResort, tvIconImg;
		public ImageView ivIconAllInclusive, ivIconGolf;
	}
}
