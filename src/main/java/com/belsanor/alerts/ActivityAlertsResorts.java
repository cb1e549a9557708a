/*
 * Lists the resorts whose codes arrive in the "resort" extra, building each one from its row in
 * the local TableAllResorts table, marking it ticked and sorting the list with SortUtils. A row
 * click or a press on its checkbox both go through checkResort, which keeps the Resort's selected
 * flag, the counter and the counter label in step. Next returns the codes still ticked under
 * "resort", which ActivityAlertsNearby reads in onActivityResult.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.activeandroid.query.Select;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.SortUtils;
import com.belsanor.getaways.GetawayBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ActivityAlertsResorts extends GetawayBaseActivity {
	
	ListView rList;
	
	/**
	 * Number of ticked rows; changes by one per toggle, with no cap applied on this screen.
	 */
	private int checkNum = 0;
	private Button select_tv_num;
	ResortsAdapter resortsAdapter;
	private List<String> resortList;
	private final int MAX_NUM = 100;
	/**
	 * Resort objects the adapter shows; their selected flags are the selection state of this
	 * screen.
	 */
	private List<Resort> fromSeletedList;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alerts_favorite);
        
        setTitleBar(null, R.drawable.ic_title_prev, "Selected Resorts", null, 0);
        // Unchecked cast of the extra; onCreate and getEveryPageEVar both call size() on it.
        resortList = (List<String>) getIntent().getSerializableExtra("resort");
      	
        rList = (ListView)findViewById(R.id.list);
        rList.setEmptyView(findViewById(R.id.empty));
        select_tv_num = (Button)findViewById(R.id.tv_num);
        select_tv_num.setTextColor(getResources().getColor(R.color.com_alerts_grey_resort_font));
        fromSeletedList = new ArrayList<Resort>();
        System.out.println("----> " + resortList.size());
        for(int i = 0; i < resortList.size(); i++){
            // One query per code; a code with no matching row is skipped and never listed.
            TableAllResorts resortRow =  new Select().from(TableAllResorts.class).where("resortCode = ?", resortList.get(i)).executeSingle();
            if(resortRow != null){
                Resort resort = new Resort();
                resort.setName(resortRow.resortName);
                resort.setCity(resortRow.city);
                resort.setCode(resortRow.resortCode);
                // The thumbnail URL is filled from a format string resource with the lowercased
                // code; Locale.ROOT keeps that lowercasing the same on every device locale.
                resort.setThumbnailImageUrl(String.format(getResources().getString(R.string.resort_image), resort.getCode().toLowerCase(Locale.ROOT)));
                // Every listed resort starts ticked.
                resort.setSelected(true);
                fromSeletedList.add(resort);
            }
        }
        
        SortUtils.sortSelectedResorts(fromSeletedList);
        resortsAdapter = new ResortsAdapter(this, fromSeletedList);
        rList.setAdapter(resortsAdapter);
        rList.setOnItemClickListener(new  ListViewOnItemClickListener());
        // The counter starts from the number of resorts listed, leaving out codes that had no
        // matching row.
        checkNum = fromSeletedList.size();
        select_tv_num.setText(checkNum + " of "+MAX_NUM+" Resorts Selected");
    }
	
	protected String getEvents(){
	    return "event20";
	}
  
      
    protected Map<String, String> getEveryPageEVar(){
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar41", "Alerts");
        // The page variable depends on how many codes came in, not on how many matched a row.
        if(resortList.size() > 0){
            mValue.put("eVar44", "Selected Resorts");
        } 
        else{
            mValue.put("eVar44", "No Resort in Selected Destination");
        }
        return mValue;
    }
	    
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ibtn_prev:
			finish();
			break;
		case R.id.destination_next:
			// Only codes still ticked are returned, so unticked resorts drop out of the caller's
			// selection.
			List<String> _list = resortsAdapter.getSelectedResortCodes();
			
			Intent nextIntent = new Intent();
			Bundle nextBundle = new Bundle();
			nextBundle.putSerializable("resort", (Serializable) _list);
			nextIntent.putExtras(nextBundle);
			if (getParent() == null) {
				setResult(Activity.RESULT_OK, nextIntent);
			} else {
				getParent().setResult(Activity.RESULT_OK, nextIntent);
			}
			finish();
			break;
		}
	}

	/**
	 * Shared by row clicks and checkbox presses: sets the box, stores the flag on the Resort,
	 * moves the counter by one and refreshes the list and label.
	 */
	private void checkResort(CompoundButton buttonView, boolean isChecked, int position) {
	    buttonView.setChecked(isChecked);
        resortsAdapter.getItem(position).setSelected(isChecked);
        if(isChecked)
            checkNum++;
        else
            checkNum--;
        
        resortsAdapter.notifyDataSetChanged();
        select_tv_num.setText(checkNum + " of " + MAX_NUM + " Resorts Selected");
	}
	
	
	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> av, View selectedView, int index, long arg) {
		    ViewHolder holder = (ViewHolder) selectedView.getTag();
		    // Passes the opposite of the box's current state, so each click toggles the row.
		    checkResort(holder.arrow, !holder.arrow.isChecked(), index);
		}
	}
	
	class ResortsAdapter extends ArrayAdapter<Resort> {
		private List<Resort> mResorts;
		private int mLayout;
        private Activity mActivity;

		public ResortsAdapter(Activity context, List<Resort> list) {
			super(context, R.layout.alerts_item_listview_favorite, list);
			mResorts = list;
			mLayout = R.layout.alerts_item_listview_favorite;
			mActivity = context;
		}

		public int getCount() {
			return mResorts.size();
		}

		public Resort getItem(int index) {
			return mResorts.get(index);
		}
		
		/**
		 * Walks the list in its sorted order, so the codes come back in that order.
		 */
		public List<String> getSelectedResortCodes(){
			List<String> selectedResortCodes = new ArrayList<String>();
			for(Resort tPlace : mResorts){
				if(tPlace.isSelected()){
					selectedResortCodes.add(tPlace.getCode());
				}
			}
			return selectedResortCodes;
		}
		
		/**
		 * Sets only the Resort's flag; the counter and label are left unchanged.
		 */
		public void checked(int position, boolean isChecked) {
			getItem(position).setSelected(isChecked);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder viewHolder = null;
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(mLayout, null);
				if (v != null) {
					viewHolder = new ViewHolder();
					viewHolder.title = ((TextView) v.findViewById(R.id.resort_title));
					viewHolder.label = ((TextView) v.findViewById(R.id.resort_label));
					viewHolder.arrow = ((CheckBox) v.findViewById(R.id.arrow_image));
					viewHolder.item = ((ImageView) v.findViewById(R.id.browse_itemlist_item_image));
					viewHolder.tvIconType = ((RelativeLayout) v.findViewById(R.id.tvIconType));
					viewHolder.tvIcon = ((TextView) v.findViewById(R.id.tvIcon));
					viewHolder.ivIconAllInclusive = ((ImageView) v.findViewById(R.id.ivIconAllInclusive));
					viewHolder.ivIconGolf = ((ImageView) v.findViewById(R.id.ivIconGolf));
					v.setTag(viewHolder);
				}
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}
			if (viewHolder != null) {
				final Resort resortDetails = mResorts.get(position);
				if (resortDetails != null) {
					viewHolder.title.setText(resortDetails.getName());
					viewHolder.label.setText(resortDetails.getCity());
					// A null or empty thumbnail URL falls back to a fixed placeholder image.
					if (resortDetails.getThumbnailImageUrl() != null && !"".equals(resortDetails.getThumbnailImageUrl()))
						ImageLoader.getInstance().displayImage(resortDetails.getThumbnailImageUrl(), viewHolder.item);
					else
						ImageLoader.getInstance().displayImage("http://resorts.example/images/not_available.jpg", viewHolder.item);
					viewHolder.tvIcon.setText(resortDetails.getCode());
					viewHolder.arrow.setTag(resortDetails);
					// A recycled row still carries the listener from its previous binding while
					// setChecked runs; the pressed check inside the listener keeps that
					// programmatic change from calling checkResort.
					viewHolder.arrow.setChecked(resortDetails.isSelected());
					// A new listener is attached on every bind so it captures this row's current
					// position.
					viewHolder.arrow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            
                            // only react to changes made by the user
                            if(buttonView.isPressed()){
                                checkResort(buttonView, isChecked, position);
                            }
                        }
                    });
				}
			}
			return v;
		}
	}
	
	/**
	 * Row views cached on the row's tag; the click listener reads arrow from it.
	 */
	class ViewHolder {
		TextView title;
		TextView label;
		CheckBox arrow;
		ImageView item;
	
		ImageView ivIconAllInclusive;
		ImageView ivIconGolf;
		ImageView tvIconImg;
		TextView tvIcon;
		RelativeLayout  tvIconType;
	}
}
