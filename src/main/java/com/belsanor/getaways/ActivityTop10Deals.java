/*
 * Shows a grid of deals passed in the launching intent and returns the tapped deal to the caller
 * as the activity result. The list arrives under the "deals" extra and feeds DealsGridAdapter,
 * which binds header, details, price and image for each cell through a ViewHolder. A tap puts the
 * deal under "deal" in a result intent, sets RESULT_OK on this activity or on its parent when it
 * is embedded, and finishes.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvira.integration.rest.dto.getaway.Deal;
import com.belsanor.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityTop10Deals extends GetawayBaseActivity {

    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);
        setTitleBar(null, R.drawable.ic_title_prev, R.string.title_activity_deals_list, null, 0);

        mGridView = (GridView) findViewById(R.id.gridView);
        // The "deals" extra must be a non-null List of Deal, since the cast is unchecked and the
        // adapter calls size() on it.
        DealsGridAdapter gridAdapter = new DealsGridAdapter(this, (List<Deal>) getIntent().getExtras().getSerializable(
                "deals"));
        mGridView.setAdapter(gridAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // id is the same as position
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("deal", gridAdapter.getItem(position));
                intent.putExtras(bundle);
                // When the activity is embedded in a parent activity, the result is set on the
                // parent, since that is the activity the caller started.
                if (getParent() == null) {
                    setResult(RESULT_OK, intent);
                } else {
                    getParent().setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

    }
    
    @Override
    protected String getEvents() {
        return "event20";
    }
    
    @Override
    protected Map<String, String> getEveryPageEVar() {
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar44", "Top 10 Deals Home");
        return mValue;
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's back arrow is handled. It finishes without setting a result, so the
        // caller gets the default canceled result.
        switch (view.getId()) {
            case R.id.ibtn_prev:
                finish();
                break;
        }
    }

    @Override
    protected String getOmnitureReportName() {
        return "Top 10 Deals Home";
    }

    /**
     * Keeps its own reference to the deals list; getCount and getItem read that list directly, so
     * it must not be null.
     */
    class DealsGridAdapter extends ArrayAdapter<Deal> {

        private List<Deal> mDeals;
        private Context mContext;
        private int mLayout;

        public DealsGridAdapter(Context context, List<Deal> deals) {

            super(context, R.layout.grid_item_deal, deals);
            mContext = context;
            mDeals = deals;
            mLayout = R.layout.grid_item_deal;

        }

        @Override
        public int getCount() {
            return mDeals.size();
        }

        @Override
        public Deal getItem(int index) {
            return mDeals.get(index);
        }

        @Override
        public View getView(int position, View contentView, ViewGroup viewGroup) {
            View view = null;
            ViewHolder viewHolder = null;

            if (contentView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(mLayout, null);
                if (view != null) {
                    viewHolder = new ViewHolder();
                    viewHolder.tvHeader = (TextView) view.findViewById(R.id.header);
                    viewHolder.tvDetails = (TextView) view.findViewById(R.id.details);
                    viewHolder.tvFromPrice = (TextView) view.findViewById(R.id.from_price);
                    viewHolder.ivDeal = (ImageView) view.findViewById(R.id.deal_img);
                    view.setTag(viewHolder);
                }
            } else {
                view = contentView;
                viewHolder = (ViewHolder) contentView.getTag();
            }
            if (viewHolder != null) {
                Deal deal = mDeals.get(position);
                if (deal != null) {
                    viewHolder.tvHeader.setText(deal.getHeader());
                    viewHolder.tvDetails.setText(deal.getDetails());
                    // With a local price, the label shows the base price, " or ", then the local
                    // price formatted with the currency code of the second entry in getPrices(),
                    // so that list needs at least two entries. Otherwise only the base price is
                    // shown.
                    if(deal.getFromPriceLocal() != null)
                    {
                    	// The adapter's context must be a GetawayBaseActivity, because price
                    	// formatting goes through its app field.
                    	viewHolder.tvFromPrice.setText(((GetawayBaseActivity)mContext).app.getDisplayShortPrice(deal.getFromPrice()) + " or "
                    			+ ((GetawayBaseActivity)mContext).app.getDisplayShortPrice(deal.getPrices().get(1).getCurrencyCode(), deal.getFromPriceLocal()));
                    }
                    else
                    {
                    	viewHolder.tvFromPrice.setText(((GetawayBaseActivity)mContext).app.getDisplayShortPrice(deal.getFromPrice()));
                    }
                    // The deal's image path is appended to a fixed host prefix to form the full
                    // image URL.
                    ImageLoader.getInstance().displayImage("http://www.timeshare-portal.example" + deal.getImage(), viewHolder.ivDeal);
                }
            }
            return view;
        }
    }

    /**
     * Holds the four views of one deal cell so getView avoids repeated lookups.
     */
    class ViewHolder {
        private TextView tvHeader;
        private TextView tvDetails;
        private TextView tvFromPrice;
        private ImageView ivDeal;
    }

}
