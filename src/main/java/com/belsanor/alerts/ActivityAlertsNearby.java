/*
 * Shows the resorts near the user, fetched by a background directory task, and lets the user tick
 * up to MAX_NUM of them. onCreate reads the labels already chosen from the "resorts" extra and
 * starts the task with the RESORT_NEARBY callback id. The task calls onResortDirectoryServiceCall
 * to fetch and onResortDirectoryServiceRequestComplete to build NearbyAdapter. The selection is
 * kept three ways that the click listener updates together: the seletedResorts label list, the
 * adapter's per-position SparseBooleanArray, and the checkNum counter. Finishing returns the
 * labels under "nearby", while the counter button hands them to ActivityAlertsSelected and takes
 * its answer back in onActivityResult.
 */
package com.belsanor.alerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.ResortDirectoryRequestTO;
import com.valvira.integration.rest.ResortDirectoryResponseTO;
import com.valvira.integration.rest.ResortDirectoryServiceTask;
import com.valvira.integration.rest.dto.android.NearResortResponseTO;
import com.belsanor.android.R;
import com.belsanor.android.dao.GpsResort;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.BaseApplication;
import com.belsanor.getaways.GetawayBaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityAlertsNearby extends GetawayBaseActivity implements ResortDirectoryServiceTask.ResortDirectoryTaskCallback {
	
	ListView nearbyList;
	Button imageView;
	ImageButton imageButton;
    TextView textView;
	protected BaseApplication app;
	List<HashMap<String, String>> mNearbyList;
	LinearLayout nearbyLinearLayout;
	LinearLayout nearbyMapLinearLayout;
	String longitude;
	String latitude;
	List<GpsResort> resortList;
	/**
	 * Request code for the selected-resorts screen, matched again in onActivityResult.
	 */
	private static final int TYPE_SELETED = 3;
	/**
	 * Count of ticked resorts shown on select_tv_num, seeded from the size of the incoming list
	 * and held at or below MAX_NUM by the click listener.
	 */
	private int checkNum = 0;
	private Button select_tv_num;
	NearbyAdapter nearbyAdapter;
	HashMap<String, Bitmap> imageUrlMap = new HashMap<String, Bitmap>();
	private final int MAX_NUM = 100;
	/**
	 * "resort_label" values chosen so far, including those passed in; the same list object is
	 * handed to NearbyAdapter, so its initial flags come from it.
	 */
	private List<String> seletedResorts= new ArrayList<String>(); 

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alerts_favorite);
	
		setTitleBar(null, R.drawable.ic_title_prev, "Nearby", null, 0);
		
		if (getIntent().getExtras() != null) {
			// Unchecked cast of the extra to a list of labels; it replaces the empty default list.
			seletedResorts = (List<String>)(getIntent().getExtras().getSerializable("resorts"));
		}
		
		checkNum = seletedResorts.size();
		app = (BaseApplication) getApplication();
		nearbyList = (ListView) findViewById(R.id.list);
		nearbyList.setEmptyView(findViewById(R.id.empty));
		
		select_tv_num = (Button) findViewById(R.id.tv_num);
		select_tv_num.setText(checkNum + " of "+MAX_NUM+" Resorts Selected");
		
		// An earlier task is cancelled before mTask is replaced, so only one nearby request is in
		// flight from here.
		if (mTask != null) {
			mTask.cancel(true);
		}
		mTask = new ResortDirectoryServiceTask(this);
		ResortDirectoryRequestTO request = app.getDefaultResortDirectoryRequest();
		// The callback id routes both the service call and its completion to the RESORT_NEARBY
		// branch.
		request.setCallBackId(CallbackId.RESORT_NEARBY);
		((ResortDirectoryServiceTask) mTask).execute(request);
	}

	@Override
	protected String getEvents() {
		return "event20";
	}
	
    protected Map<String, String> getEveryPageEVar(){
        Map<String, String> mValue = new HashMap<String, String>();
        mValue.put("eVar41", "Alerts");
        mValue.put("eVar44", "Nearby");
        return mValue;
    }
	
	
	/**
	 * Walks the adapter positions and collects the label of each row whose flag is true;
	 * SparseBooleanArray.get gives false for a missing key, and the result is empty until the
	 * adapter exists.
	 */
	public List<String> _getSelectedOption() {
		List<String> _rList = new ArrayList<String>();
		if (nearbyAdapter != null) {
			SparseBooleanArray sba = nearbyAdapter.getIsSelected();
			for (int i=0; i<nearbyAdapter.getCount(); i++) {
				if (sba.get(i)) {
					_rList.add(nearbyAdapter.getItem(i).get("resort_label"));
				}
			}
		}
		return _rList;
	}


	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_prev:
				finish();
				break;
			case R.id.destination_next:
				// Labels ticked here were already added to seletedResorts by the click listener,
				// so merging them again repeats them before the list is passed through
				// BaseApplication.removeDupList.
				seletedResorts.addAll(_getSelectedOption());
				seletedResorts = BaseApplication.removeDupList(seletedResorts, false);
				Intent nearbyListIntent = new Intent();
				Bundle bundleNearByList = new Bundle();
				bundleNearByList.putSerializable("nearby",(Serializable) seletedResorts);
				nearbyListIntent.putExtras(bundleNearByList);
				// An activity embedded in a parent reports its result through that parent;
				// otherwise it sets its own.
				if (getParent() == null) {
					setResult(Activity.RESULT_OK, nearbyListIntent);
				} else {
					getParent().setResult(Activity.RESULT_OK, nearbyListIntent);
				}
				finish();
				break;
			case R.id.tv_num:
				// Same merge as for Next; the merged list goes to the selected screen under
				// "resort", and its answer returns with TYPE_SELETED.
				seletedResorts.addAll(_getSelectedOption());
				seletedResorts = BaseApplication.removeDupList(seletedResorts, false);
				Intent seletedListIntent = new Intent(this,ActivityAlertsSelected.class);
				Bundle bundleSeletedList = new Bundle();
				bundleSeletedList.putSerializable("resort",(Serializable) seletedResorts);
				seletedListIntent.putExtras(bundleSeletedList);
				startActivityForResult(seletedListIntent, TYPE_SELETED);
				break;
			default:
				break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		case TYPE_SELETED:
			switch (resultCode) {
			case Activity.RESULT_OK:
				Bundle bundleSeletedListResult =intent.getExtras();
				// The returned list replaces the selection wholesale, so resorts unticked on the
				// selected screen are cleared here through updateSeleted, and the counter becomes
				// its size.
				List<String> res= (List<String>) bundleSeletedListResult.getSerializable("resort");
				if(res!=null){
					seletedResorts.clear();
					seletedResorts.addAll(res);
					if (nearbyAdapter != null) {
						nearbyAdapter.updateSeleted(res);
					}
					checkNum = res.size();
					select_tv_num.setText(checkNum + " of "+MAX_NUM+" Resorts Selected");
				}
				break;
			default:
				break;
			}
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}


	@Override
	public void onProgressUpdate(Integer status) {
		// Every status dismisses the progress indicator, and only a positive status shows it
		// again.
		dismissProgress();
		if (status.intValue() > 0) {
			showProgress();
		}
	}

	class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> av, View selectedView, int index, long arg) {
			ViewHolder holder = (ViewHolder) selectedView.getTag();
			// The checkbox is toggled first, and its new state is copied into the position flag
			// the adapter uses when it rebinds.
			holder.arrow.toggle();
			nearbyAdapter.getIsSelected().put(index, holder.arrow.isChecked());
			if (holder.arrow.isChecked()) {
				checkNum++;
			    
			    // With 100 already ticked, a new tick makes 101 > 100, so the count goes back to
			    // 100, the box and flag are reset to false, the limit error is shown and an
			    // analytics event is sent; the label is not added.
			    if(checkNum > MAX_NUM){
			        checkNum--;
			        holder.arrow.setChecked(false);		        
			        nearbyAdapter.getIsSelected().put(index, holder.arrow.isChecked());
			        showError(getResources().getString(R.string.search_limit_reached),"limte");
			        // add a omniture here
			        limitReachedResort();
			        
			    }
			    else{
			        seletedResorts.add(nearbyAdapter.getItem(index).get("resort_label"));
			    }
				
			} else {
				// Unticking lowers the count and removes the first occurrence of the row's label
				// from seletedResorts.
				checkNum--;
	            seletedResorts.remove(nearbyAdapter.getItem(index).get("resort_label"));
			}
			nearbyAdapter.notifyDataSetChanged();
			select_tv_num.setText(checkNum + " of "+MAX_NUM+" Resorts Selected");
		}
	}
	
	/**
	 * Sends the limit-reached analytics hit, with eVar44 marking the resort limit.
	 */
	private void limitReachedResort(){
	    String events = "events20";
	    Map<String, String> mValue = new HashMap<String, String>();
	    mValue.put("eVar41", "Alerts");
	    mValue.put("eVar44", "Alert Maximum Reached - Resort");
	    OmnitureUtils.sendEveryPageOmnitureInfo(events, mValue, this);
	}

	@Override
	public ResortDirectoryResponseTO onResortDirectoryServiceCall(ResortDirectoryRequestTO request) {
		ResortDirectoryResponseTO response = null;
		switch (request.getCallBackId()) {
			case RESORT_NEARBY:
				response = rdService.getNearByItemList(request);
				break;
			default:
		}
		return response;
	}

	@Override
	public boolean onResortDirectoryServiceRequestComplete(ResortDirectoryResponseTO response) {
		boolean result = false;
		if (response == null) {
			showError(getResources().getString(R.string.connect_error_msg), null);
		} else {
			switch (response.getCallBackId()) {
				case RESORT_NEARBY:
					NearResortResponseTO nearResponse = (NearResortResponseTO)response;
					mNearbyList = nearResponse.getResortMapList();
					resortList = nearResponse.getListGps();
					latitude = nearResponse.getLatitude();
					longitude = nearResponse.getLongitude();
					
					nearbyAdapter = new NearbyAdapter(this, mNearbyList, seletedResorts);               
					nearbyList.setAdapter(nearbyAdapter);
					nearbyList.setOnItemClickListener(new ListViewOnItemClickListener());
					break;
				default:
					break;
			}
		}
		return result;
	}

	/**
	 * Adapter over map rows keyed "resort_title", "resort_label", "resort_instruction" and
	 * "resort_image"; isSelected is indexed by list position.
	 */
	class NearbyAdapter extends ArrayAdapter<HashMap<String, String>> {
		private List<HashMap<String, String>> mNearby;
		private int mLayout;
		private List<String> seletedResorts;
		private SparseBooleanArray isSelected;
		//将每项记录是否被选状态保存在isSelected里面，true为被选中，false为未被选中。

		public NearbyAdapter(Activity context, List<HashMap<String, String>> list, List<String> _seletedResorts) {
			super(context, R.layout.alerts_browse_item_listview, list);
			mNearby = list;
			mLayout = R.layout.alerts_browse_item_listview;
			seletedResorts = _seletedResorts;
			isSelected = new SparseBooleanArray();  
			initDate();
		}

		/**
		 * Locale-aware collator used by compare_name_a_z to order ResortDetails by name.
		 */
		final Collator col = Collator.getInstance();

		Comparator<? super ResortDetails> compare_name_a_z = new Comparator<ResortDetails>() {
			@Override
			public int compare(ResortDetails object1, ResortDetails object2) {
				return col.compare(object1.getName(), object2.getName());
			}
		};


		/**
		 * Sets a true or false flag for every position by checking whether its label is in the
		 * shared list, so each index of mNearby has an explicit entry.
		 */
		private void initDate() {
			for (int i = 0; i < mNearby.size(); i++) {
				if (seletedResorts.contains(mNearby.get(i).get("resort_label"))) {
					getIsSelected().put(i, true);
				}
				else{
					getIsSelected().put(i, false);
				}
			}
		}
		
		/**
		 * Rebuilds every position flag against the given list, then redraws so the visible
		 * checkboxes follow.
		 */
		public void updateSeleted(List<String> seletedResort){
		    for (int i = 0; i < mNearby.size(); i++) {
                if (seletedResort.contains(mNearby.get(i).get("resort_label"))) {
                    getIsSelected().put(i, true);
                }
                else{
                    getIsSelected().put(i, false);
                }
            }
            notifyDataSetChanged();
		}

		public int getCount() {
			return mNearby.size();
		}

		public HashMap<String, String> getItem(int position) {
			return mNearby.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;
			if (v == null) {
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(mLayout, null);
				if (v != null) {
					holder = new ViewHolder();
					holder.title = ((TextView) v.findViewById(R.id.resort_title));
					holder.label = ((TextView) v.findViewById(R.id.resort_label));
                    holder.instruuction =  ((TextView)v.findViewById(R.id.resort_instruction));
					holder.arrow = ((CheckBox) v.findViewById(R.id.arrow_image));
					holder.item = ((ImageView) v.findViewById(R.id.browse_itemlist_item_image));

					v.setTag(holder);
				}
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// The holder is null only when inflation returned no view, in which case the row is
			// returned unbound.
			if (holder != null) {
				HashMap<String, String> item = mNearby.get(position);
				if (item != null) {
					holder.title.setText(item.get("resort_title"));
					holder.label.setText(item.get("resort_label"));
                    holder.instruuction.setText(item.get("resort_instruction"));
				    
					String imageUrl = item.get("resort_image");
					ImageLoader.getInstance().displayImage(imageUrl,holder.item);
					holder.arrow.setTag(item);
					// The tick comes from the position flag, not from the recycled view, so a
					// reused row shows this position's state.
					holder.arrow.setChecked(getIsSelected().get(position));
				}
			}
			return v;
		}
		public SparseBooleanArray getIsSelected() {
			return isSelected;
		}
		public void setIsSelected(SparseBooleanArray isSelected) {
			this.isSelected = isSelected;
		}
	}

	/**
	 * Stored as the row view's tag so onItemClick can reach the checkbox of the clicked row.
	 */
	class ViewHolder {
		TextView title;
        TextView label;
        CheckBox arrow;
        ImageView item;
        TextView instruuction;
	}

	
}
