/*
 * Backs a list of inventory rows and draws each one from the resort whose code the row carries. It
 * also offers several orderings of the rows. getView and the comparators both find a row's resort
 * through getResort, which scans the resort list, so each bind and each comparison runs that scan.
 * sort reorders the shared inventory list in place and then asks the list to redraw. getView
 * reuses rows through a ViewHolder stored as the view's tag. For a non-null row it writes or
 * clears every field, so a reused row keeps nothing from its last bind.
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
import java.util.Iterator;
import java.util.List;

public class SurrondingInventoryListAlertsAdapter extends ArrayAdapter<Inventory> {
private static final String TAG = InventoryListAlertsAdapter.class.getSimpleName();

private int mLayout;
private Context mContext;
/**
 * The same list object passed to the superclass constructor, so sorting it here also changes what
 * ArrayAdapter reads; getCount and getItem read it directly as well.
 */
private List<Inventory> mInventories;
/**
 * Held by reference and searched by code on each bind and each comparison.
 */
private List<ResortData> mResorts;

/**
 * Compares by the rules of the default locale, so names and cities order by language (accents,
 * case) rather than by raw char codes.
 */
final Collator col = Collator.getInstance();

public SurrondingInventoryListAlertsAdapter(Context context, List<Inventory> inventories, List<ResortData> resorts) {
    super(context, R.layout.list_item_inventory, inventories);
    mContext = context;
    mInventories = inventories;
    mLayout = R.layout.list_item_inventory;
    mResorts = resorts;
}

/**
 * Returns the first resort whose code equals resortCode, or logs and returns null when none does.
 * Every resort needs a non-null code, since equals is called on it. A null resortCode matches
 * nothing.
 */
public ResortData getResort(String resortCode) {
    for (ResortData resort : mResorts ) {
        if (resort.getCode().equals(resortCode)) {
            return resort;
        }
    }
    Log.wtf(TAG, "Resort Code '" + resortCode + "' not found.");
    return null;
}

/**
 * position goes to getItem, so it must lie between 0 and getCount() - 1.
 */
public ResortData getResortData(int position) {
    Inventory inventory = getItem(position);
    return getResort(inventory.getResortCode());
}

/**
 * Collections.sort is stable, so rows that compare equal keep their current order;
 * notifyDataSetChanged makes the visible rows rebind.
 */
public void sort(Comparator<? super Inventory> comparator) {
    Collections.sort(mInventories, comparator);
    notifyDataSetChanged();
}


/**
 * Null counts as greater than any string, and two nulls compare equal. Example: ("Aruba", null)
 * returns -1, so Aruba comes first. Callers that swap the arguments get a descending order.
 */
private int compareNullsLast(String lhs, String rhs) {
    if (lhs == null) return rhs == null ? 0 : 1;
    if (rhs == null) return -1;
    return col.compare(lhs, rhs);
}

/**
 * The comparators below resolve each row's resort on every comparison. A resort code without a
 * matching ResortData, or a null name, city or tier, sorts last in the A–Z orders and first in the
 * reversed and tier orders.
 */
Comparator<? super Inventory> compare_name_a_z = new Comparator<Inventory>(){
    @Override
    public int compare(Inventory lhs, Inventory rhs) {
        ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
        return compareNullsLast(l == null ? null : l.getName(), r == null ? null : r.getName());
    }
};

Comparator<? super Inventory> compare_name_z_a= new Comparator<Inventory>() {
    @Override
    public int compare(Inventory lhs, Inventory rhs) {

        ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
        // Swapping r and l reverses the collation, so "Maui" comes before "Aruba".
        return compareNullsLast(r == null ? null : r.getName(), l == null ? null : l.getName());
    }
};

Comparator<? super Inventory> compare_price_low_high = new Comparator<Inventory>(){
    @Override
    public int compare(Inventory lhs, Inventory rhs) {

        // Uses the natural order of the price type; both rows need a non-null price, since
        // compareTo is called on one and given the other.
        return lhs.getPriceFrom().compareTo(rhs.getPriceFrom());
    }
};

Comparator<? super Inventory> compare_price_high_low = new Comparator<Inventory>() {
    @Override
    public int compare(Inventory lhs, Inventory rhs) {

        return rhs.getPriceFrom().compareTo(lhs.getPriceFrom());
    }
};

Comparator<? super Inventory> compare_city_a_z = new Comparator<Inventory>() {
    @Override
    public int compare(Inventory lhs, Inventory rhs) {

        ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
        return compareNullsLast(l == null ? null : l.getCity(), r == null ? null : r.getCity());
    }
};

Comparator<? super Inventory> compare_city_z_a = new Comparator<Inventory>() {
    @Override
    public int compare(Inventory lhs, Inventory rhs) {


        ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
        return compareNullsLast(r == null ? null : r.getCity(), l == null ? null : l.getCity());
    }
};

Comparator<? super Inventory> compare_resort_tier = new Comparator<Inventory>() {
    @Override
    public int compare(Inventory lhs, Inventory rhs) {


        ResortData l = getResort(lhs.getResortCode()), r = getResort(rhs.getResortCode());
        // Tier keys are compared as plain strings in descending collation order, not by any rank
        // of tier: "select" comes before "premier", which comes before "elite".
        return compareNullsLast(r == null ? null : r.getTier(), l == null ? null : l.getTier());
    }
};

@Override
public int getCount() {
    return mInventories.size();
}

@Override
public Inventory getItem(int index) {
    return mInventories.get(index);
}

/**
 * Caches the eight child views of one inflated row so a rebind skips findViewById.
 */
static class ViewHolder {



    private TextView textViewFromPrice;
    private TextView textViewName;
    private TextView textViewLocation;
    private ImageView imageViewResort;
    public ImageView ivIconAllInclusive;
    public ImageView ivIconGolf;
    private ImageView tvIconImg;
    private TextView tvIcon;
}

@Override
public View getView(int position, View view, ViewGroup parent) {

    ViewHolder viewHolder = null;

    // With no view to reuse, a row is inflated and its children are cached in a new holder set as
    // its tag; otherwise the holder comes back from the tag.
    if (view == null) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(mLayout, null);

        if (view != null) {

            viewHolder = new ViewHolder();

            viewHolder.textViewFromPrice = (TextView) view.findViewById(R.id.price);
            viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
            viewHolder.textViewLocation = (TextView) view.findViewById(R.id.location);
            viewHolder.imageViewResort = (ImageView) view.findViewById(R.id.image);
            viewHolder.tvIcon= (TextView)view.findViewById(R.id.tvIcon);
            viewHolder.tvIconImg =(ImageView) view.findViewById(R.id.icon_type);
            viewHolder.ivIconAllInclusive= (ImageView) view.findViewById(R.id.ivIconAllInclusive);
            viewHolder.ivIconGolf = (ImageView)view.findViewById(R.id.ivIconGolf);

            view.setTag(viewHolder);
        }
    } else {
        viewHolder = (ViewHolder) view.getTag();
    }



    // Binding runs only when a holder exists and the row is non-null; otherwise the view is
    // returned as it is.
    if (viewHolder != null) {
        Inventory inventory = mInventories.get(position);
        if (inventory != null) {
            // If no resort matches the code, the row's fields are cleared so a recycled row does
            // not keep what it last showed.
            ResortData resort = getResort(inventory.getResortCode());
            // Display results
            if (resort != null) {
                // The context must be a GetawayBaseActivity, whose app object formats the short
                // price.
                viewHolder.textViewFromPrice.setText(((GetawayBaseActivity) mContext).app.getDisplayShortPrice(inventory.getPriceFrom()));
                viewHolder.textViewName.setText(resort.getName());
                viewHolder.textViewLocation.setText(resort.getCity() + ", " + resort.getState());
                // The resort must have a full-size image object; only its URL may be null or
                // empty. If the load fails, the image view switches to FIT_XY scaling.
                if (resort.getFullsizeImage().getUrl() != null && !"".equals(resort.getFullsizeImage().getUrl())) {
                    ImageLoader.getInstance().displayImage(resort.getFullsizeImage().getUrl(), viewHolder.imageViewResort, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    });
                } else {//No image defined in resort
                    Log.w(TAG, "Resort " + resort.getName()+ "(code:"+resort.getCode()+") has no image.");
                    viewHolder.imageViewResort.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Cancelling any pending load keeps an earlier request for this reused view
                    // from filling it after it has been cleared.
                    ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageViewResort);
                    viewHolder.imageViewResort.setImageDrawable(null);
                }

                if(resort.getAllInclusive()){
                    viewHolder.ivIconAllInclusive.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.ivIconAllInclusive.setVisibility(View.GONE);
                }
               if(resort.getGolf()){
                    viewHolder.ivIconGolf.setVisibility(View.VISIBLE);
                }else{
                    viewHolder.ivIconGolf.setVisibility(View.GONE);
                }
                // Finds the tier icon by exact key; an unknown or null tier hides the icon.
                TierType tiertype = TierType.getTierTypeByKey(resort.getTier());
                if(tiertype !=null) {
                    viewHolder.tvIconImg.setImageResource(tiertype.getImgsrc());
                    viewHolder.tvIconImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvIconImg.setVisibility(View.GONE);
                }
                viewHolder.tvIcon.setText(resort.getCode());
            } else {
                viewHolder.textViewFromPrice.setText("");
                viewHolder.textViewName.setText("");
                viewHolder.textViewLocation.setText("");
                // Cancels and clears the image as the no-image branch does, so a late load cannot
                // land on a row with no resort.
                ImageLoader.getInstance().cancelDisplayTask(viewHolder.imageViewResort);
                viewHolder.imageViewResort.setImageDrawable(null);
                viewHolder.ivIconAllInclusive.setVisibility(View.GONE);
                viewHolder.ivIconGolf.setVisibility(View.GONE);
                viewHolder.tvIconImg.setVisibility(View.GONE);
                viewHolder.tvIcon.setText("");
            }
        }
    }
    return view;
}
}
