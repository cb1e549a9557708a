/*
 * Drives a two-section list in which every destination row comes first and every resort row
 * follows, with a selected flag kept on each Place object. A list position maps into
 * destinationData first and then into resortData, and Place.getType() picks both the row layout
 * and the section. Selection changes come from checkboxes, row clicks and server responses handled
 * in onRequestComplete. Each change ends in notifyDataSetChanged, which recounts the selected
 * resorts and, under FragmentGetawayRightDestination, passes the selection to the parent search
 * fragment. The pinned-header callbacks use the same split, and the clickable header is looked up
 * lazily in showClickableHeader.
 */
package com.belsanor.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.valvira.integration.common.CallbackId;
import com.valvira.integration.rest.GetawayManagerServiceTask;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaResponseTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationResponseTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.Area;
import com.valvira.integration.rest.dto.getaway.Destination;
import com.valvira.integration.rest.dto.getaway.DestinationLookupResponseTO;
import com.valvira.integration.rest.dto.getaway.Place;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.android.ActivityDetails;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.android.util.StringConvertUtils;
import com.belsanor.getaways.ActivityGetawayDestination;
import com.belsanor.getaways.FragmentGetawayRightDestination;
import com.belsanor.getaways.FragmentGetawaySearch;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.getaways.GetawayBaseFragment;
import com.belsanor.getaways.TierType;
import com.belsanor.view.PinnedHeaderListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves as the list's data source, its section index, its pinned-header adapter and its scroll
 * listener, so one instance has to be registered for all four roles.
 */
public class GetawayDestinationAdapter extends BaseAdapter implements SectionIndexer, PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {

	/**
	 * Besides inflating views, this context is cast to GetawayBaseActivity to show errors, run
	 * tasks and read preferences, so it has to be such an activity.
	 */
	private Context mCtx;
	private LayoutInflater inflater;
	/**
	 * Stays null when the Context constructor is used, and then every fragment-specific branch is
	 * skipped.
	 */
	private GetawayBaseFragment mBaseFragment;
	/**
	 * Set on the first showClickableHeader call that finds a supported host, and read later by
	 * configurePinnedHeader.
	 */
	private View mClickableHeaader;
	/**
	 * Indexed by item type, so index 0 must stay destinations and index 1 resorts, matching
	 * TYPE_DESTINATION and TYPE_RESORTS.
	 */
	public final String[] SECTION_TITLES = { "Destinations", "Resorts" };
	private static final int TYPE_DESTINATION = 0;
	private static final int TYPE_RESORTS = 1;
	/**
	 * The adapter fills these lists by copying in the constructor and in updateEntries, but the
	 * getters hand out the live lists, not copies.
	 */
	private List<Destination> destinationData = new ArrayList<Destination>();
	private List<Resort> resortData = new ArrayList<Resort>();
	/**
	 * Cached count of selected resorts. It is set in the constructor and in notifyDataSetChanged,
	 * and it is compared with resortData.size() for the select-all box and with the selection
	 * limit.
	 */
	public int numOfResortsSelected;
	
	/**
	 * Request code used when a resort's details are opened for a result.
	 */
	private final static int RESORT_DETAILS = 101;
	
	public List<Destination> getDestinationData() {
		return destinationData;
	}
	
	public List<Resort> getResortData() {
		return resortData;
	}
	
	/**
	 * Sorts before counting, and does not call notifyDataSetChanged, so the parent fragment is not
	 * told about the starting selection.
	 */
	public GetawayDestinationAdapter(Context context, List<Destination> destinations, List<Resort> resorts) {
		this.mCtx = context;
		this.inflater = LayoutInflater.from(context);
		destinationData.addAll(destinations);
		resortData.addAll(resorts);
		
		sort();
		numOfResortsSelected = getResortCodes(true).size();
	}

	/**
	 * The delegated constructor runs first, so mBaseFragment is still null while the lists are
	 * sorted and counted.
	 */
	public GetawayDestinationAdapter(GetawayBaseFragment myFragment, List<Destination> destinations, List<Resort> resorts) {
		this(myFragment.getContext(), destinations, resorts);
		mBaseFragment = myFragment;
	}

	/**
	 * Returns a new list each time. Passing false copies every destination and passing true keeps
	 * only the selected ones.
	 */
	public List<Destination> getDestinations(boolean onlySelected) {
		List<Destination> destinations = new ArrayList<Destination>();
		for (Destination dest : destinationData) {
			if (!onlySelected) {
				destinations.add(dest);
			} else {
				if (dest.isSelected()) {
					destinations.add(dest);
				}
			}
		}
		return destinations;
	}
	
	/**
	 * Codes come out in resortData order, and duplicates are kept if the list holds any.
	 */
	public List<String> getResortCodes(boolean onlySelected) {
		List<String> resortCodes = new ArrayList<String>();
		for (Resort resort : resortData) {
			if (!onlySelected) {
				resortCodes.add(resort.getCode());
			} else {
				if (resort.isSelected()) {
					resortCodes.add(resort.getCode());
				}
			}
		}
		return resortCodes;
	}

	@Override
	public int getCount() {
		return destinationData.size() + resortData.size();
	}

	@Override
	public Object getItem(int position) {
		// Destinations fill the first positions and resorts the rest. With 3 destinations and 2
		// resorts, position 3 gives resortData.get(0) and position 4 gives resortData.get(1).
		return position < destinationData.size() ? destinationData
				.get(position) : resortData.get(position
				- destinationData.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The getType() value is used as the view type and as the section index, so it must be 0
		// or 1 to fit getViewTypeCount and SECTION_TITLES.
		Place item = (Place) getItem(position);
		return item.getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		// Both selections are captured and the count refreshed before the list redraws, so rows
		// bound during the redraw see the new numOfResortsSelected.
		List<Destination> tempDestinatiosSelected = getDestinations(true);
		List<String> tempResortCodesSelected = getResortCodes(true);
		numOfResortsSelected = tempResortCodesSelected.size();
		
		super.notifyDataSetChanged();
		// Only a FragmentGetawayRightDestination host forwards the selection, and its parent
		// fragment must be a FragmentGetawaySearch for the cast to succeed.
		if (instanceOfFragmtGetawayDest()) {			
			final FragmentGetawayRightDestination fragmnetGetaway = ((FragmentGetawayRightDestination) mBaseFragment);
			Bundle bSelect = new Bundle();
			bSelect.putSerializable("selectedDestinations", (Serializable)tempDestinatiosSelected);
			bSelect.putSerializable("selectedResorts", (Serializable)tempResortCodesSelected);
			bSelect.putBoolean("isFavorite", fragmnetGetaway.fromFavorite);
			
			((FragmentGetawaySearch)fragmnetGetaway.getParentFragment()).onDestinationChanged(bSelect);
		}
	}

	public class ViewHolder {
		TextView title;
		TextView label;
		TextView text;
		LinearLayout destinationsItem;
		TextView count;
		public CheckBox chkBoxResort;
		public boolean isChecked;
		ImageView item;
		ImageView tvIconImg;
		TextView tvIcon;
		RelativeLayout tvIconType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// The view type decides which layout is inflated. Because getViewTypeCount reports two
		// types, a recycled convertView always comes from the same layout.
		final int type = getItemViewType(position);

		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			switch (type) {
			case TYPE_DESTINATION:
				convertView = inflater.inflate(R.layout.listview_getaway_destination_item,null);
				LinearLayout destinationItem = (LinearLayout) convertView.findViewById(R.id.destinations_item);
				viewHolder.text = (TextView) convertView.findViewById(R.id.friends_item);
				viewHolder.count = (TextView)convertView.findViewById(R.id.friends_count);
				viewHolder.destinationsItem = destinationItem;
				viewHolder.isChecked = false;
				// Widens the tap area of the whole destination row inside its parent;
				// expandTouchArea defers the work until after layout.
				expandTouchArea(destinationItem);
				break;
			case TYPE_RESORTS:
				convertView = inflater.inflate(R.layout.getaway_item_listview_resort,null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.resort_title);
				viewHolder.label = (TextView) convertView.findViewById(R.id.resort_label);
				viewHolder.chkBoxResort = (CheckBox) convertView.findViewById(R.id.arrow_image);
				expandTouchArea(viewHolder.chkBoxResort);
				viewHolder.item = (ImageView) convertView.findViewById(R.id.browse_itemlist_item_image);
				viewHolder.tvIconType = (RelativeLayout) convertView.findViewById(R.id.tvIconType);
				viewHolder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
				viewHolder.tvIconImg = (ImageView) convertView.findViewById(R.id.icon_type);
				break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// for section header view
		final RelativeLayout mHeaderParent = (RelativeLayout) convertView.findViewById(R.id.friends_item_header_parent);
		mHeaderParent.setVisibility(View.GONE);
		final TextView mHeaderText = (TextView) convertView.findViewById(R.id.friends_item_header_text);
		// Only the first row of each section shows the header. With 3 destinations, rows 0 and 3
		// show it. With no destinations, row 0 is a resort and its type 1 makes it read "Resorts".
		if (position == 0 || destinationData.size() == position) {
			mHeaderParent.setVisibility(View.VISIBLE);
			mHeaderText.setText(SECTION_TITLES[type]);
			
			CheckBox chkBoxTempAllResorts = (CheckBox) convertView.findViewById(R.id.cb_resort_choose);
			// The select-all box appears only in the resorts header and only for the two supported
			// hosts; in all other cases it stays invisible and disabled.
			if (type == TYPE_RESORTS && (mCtx instanceof ActivityGetawayDestination || instanceOfFragmtGetawayDest())) {
				expandTouchArea(chkBoxTempAllResorts);
				chkBoxTempAllResorts.setVisibility(View.VISIBLE);
				chkBoxTempAllResorts.setEnabled(true);
				// Ticked only when every resort is selected, for example 4 of 4. This setChecked
				// can fire a listener left from an earlier bind, but checkAllResorts ignores
				// changes that do not come from a press.
				chkBoxTempAllResorts.setChecked(numOfResortsSelected == resortData.size());
				chkBoxTempAllResorts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						checkAllResorts(buttonView, isChecked);
					}
				});
			} else {
				chkBoxTempAllResorts.setVisibility(View.INVISIBLE);
				chkBoxTempAllResorts.setEnabled(false);
			}
		}

		if (viewHolder != null) {
			switch (type) {
			case TYPE_DESTINATION:
				Destination destination = (Destination) getItem(position);
				viewHolder.text.setText(destination.getDisplayName());
				viewHolder.count.setText("("+destination.getNumberOfResorts()+" resorts)");
				// Records the destination's selection on the holder; destination rows here have no
				// checkbox to reflect it.
				viewHolder.isChecked = destination.isSelected();
				if (viewHolder.isChecked) {
				}
				
				break;
			case TYPE_RESORTS:
				// populate resort
				Resort resort = (Resort) getItem(position);
				if (resort != null) {

					viewHolder.title.setText(resort.getName());
					viewHolder.label.setText(resort.getCity());

					// The image loader fetches the thumbnail URL and places it into the recycled
					// image view.
					ImageLoader.getInstance().displayImage(resort.getThumbnailImageUrl(), viewHolder.item);
					
					viewHolder.tvIcon.setText(resort.getCode());
					// Resorts whose tier has no TierType have their tier icon hidden, so a
					// recycled row does not keep an earlier resort's icon.
					if(TierType.getTierTypeByKey(resort.getTier()) !=null){
						viewHolder.tvIconImg.setVisibility(View.VISIBLE);
						viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(resort.getTier()).getImgsrc()) ;
					}else{
						viewHolder.tvIconImg.setVisibility(View.GONE);
					}
					
					// The state is set before the new listener is attached. Any older listener
					// that fires carries a stale position, but it is filtered by the isPressed
					// check.
					viewHolder.chkBoxResort.setChecked(resort.isSelected());
					viewHolder.chkBoxResort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// Only changes made by the user's touch count, so the programmatic
							// setChecked calls made while binding leave the data alone.
							if (buttonView.isPressed()) {
								checkResort(buttonView, isChecked, position);
							}
						}
					});
				}
				break;
			}
		}
		return convertView;
	}
	
	/**
	 * Applies select-all or clear-all, but only when the box was pressed. Clearing always
	 * succeeds. Selecting is refused when the whole resort list is larger than
	 * Constants.MAX_NUM_OF_SELECTIVE_RESORTS.
	 */
	private void checkAllResorts(CompoundButton buttonView, boolean isChecked)
	{
		if (buttonView.isPressed()) {
			if (isChecked == true && resortData.size() > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
				// The pressed state is dropped first, so the listener call caused by the following
				// setChecked(false) fails the isPressed check and does nothing.
				buttonView.setPressed(false);
				buttonView.setChecked(false);
				((GetawayBaseActivity) mCtx).showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached), mCtx.getResources().getString(R.string.search_create_limit), "limit");
			} else {
				// All flags are written first and notifyDataSetChanged runs once afterwards, which
				// recounts the selection and updates the parent fragment.
				for (int i=0; i<resortData.size(); i++) {
					resortData.get(i).setSelected(isChecked);
				}
				notifyDataSetChanged();
				if (mCtx instanceof ActivityGetawayDestination) {
					((ActivityGetawayDestination) mCtx).updateBottomView();
				}
			}
		}
	}
	
	/**
	 * Toggles one resort. A tick is refused when it would push the count past the limit; with
	 * limit L and L resorts already selected, L + 1 > L triggers the error and the box is reset.
	 */
	private void checkResort(CompoundButton buttonView, boolean isChecked, int position)
	{
		buttonView.setChecked(isChecked);
		if (isChecked == true && (numOfResortsSelected + 1) > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
			buttonView.setChecked(false);
			((GetawayBaseActivity) mCtx).showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached), mCtx.getResources().getString(R.string.search_create_limit), "limit");
			// Each host gets its own limit callback. A plain context host gets only the error
			// message.
			if (mCtx instanceof ActivityGetawayDestination) {
				((ActivityGetawayDestination) mCtx).limitReachedResort();
			} else if (instanceOfFragmtGetawayDest()) {
				((FragmentGetawayRightDestination)mBaseFragment).limitReachedResort();
			}
		} else {
			// The list position is turned into a resort index by subtracting the destination
			// count; with 3 destinations, position 5 gives resortData index 2.
			resortData.get(position - destinationData.size()).setSelected(isChecked);
			notifyDataSetChanged();
			if (mCtx instanceof ActivityGetawayDestination) {
				((ActivityGetawayDestination) mCtx).updateBottomView();
			}
		}
	}
	
	/**
	 * Marks a destination selected when the number of its resorts that are selected equals its
	 * resort count. A resort counts toward a destination when its code is a substring of the
	 * destination's resort-code string.
	 */
	@Deprecated
	private void checkDestinationsStatus()
	{
		for (Destination destination : destinationData) {
			String strResortCodes = destination.getResortCodes();
			int numSelectedMatched = 0;
			for (Resort resort : resortData) {
				if (strResortCodes.contains(resort.getCode()) && resort.isSelected()) {
					numSelectedMatched++;
				}
			}
			if (numSelectedMatched == destination.getNumberOfResorts().intValue()) {
				destination.setSelected(true);
			} else {
				destination.setSelected(false);
			}
		}
	}

	/**
	 * Replaces both lists with copies of the given ones, re-sorts, and notifies. The notify step
	 * also recounts the selection and passes it to the parent fragment.
	 */
	public void updateEntries(List<Destination> destinations, List<Resort> resorts) {
		destinationData.clear();
		destinationData.addAll(destinations);

		resortData.clear();
		resortData.addAll(resorts);
		
		sort();
		notifyDataSetChanged();
	}

	/**
	 * With onlyUnselected true, only the selected entries remain in either list; with false, both
	 * lists are emptied.
	 */
	public void clearEntries(boolean onlyUnselected) {
		if (onlyUnselected) {
			for (int i = 0; i < destinationData.size(); i++) {
				Destination destination = destinationData.get(i);
				if (!destination.isSelected()) {
					destinationData.remove(i);
					// After a removal the next element moves into slot i, so the index steps back
					// so that element is checked too.
					i--;
				}
			}
		} else {
			destinationData.clear();
		}

		if (onlyUnselected) {
			for (int i = 0; i < resortData.size(); i++) {
				Resort resort = resortData.get(i);
				if (!resort.isSelected()) {
					resortData.remove(i);
					i--;
				}
			}
		} else {
			resortData.clear();
		}
		
		notifyDataSetChanged();
	}
	
	/**
	 * Single selection. Every destination is cleared, and the one whose id matches, ignoring case,
	 * is selected again. A null argument changes nothing and sends no notification.
	 */
	public void selectDestination(Destination destinationSelected) {
		if (destinationSelected != null) {
			for (int i = 0; i < destinationData.size(); i++) {
				Destination destination = destinationData.get(i);
				destination.setSelected(false);
				if (destination.getId().equalsIgnoreCase(destinationSelected.getId())) {
					destination.setSelected(true);
				}
				destinationData.set(i, destination);
			}
			notifyDataSetChanged();
		}
	}
	
	public void unSelectAllDestinations() {
		for (Destination destination : destinationData) {
			destination.setSelected(false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Selects exactly the given codes and deselects every other resort. The caller's list is
	 * changed: codes already in resortData are removed from it. The codes left over are looked up
	 * in TableAllResorts and appended as new selected resorts. For [A, B, C] with only A present,
	 * A is ticked, and B and C are added if found locally. Codes not found are dropped.
	 */
	public void selectResorts(List<String> resortCodes, boolean forceSorting) {
		if (resortCodes != null) {
			for (int i=0; i<resortData.size(); i++) {
				Resort resort = resortData.get(i);
				resort.setSelected(false);
				if (resortCodes.contains(resort.getCode())) {
					resortCodes.remove(resort.getCode());
					resort.setSelected(true);
				}
				resortData.set(i, resort);
			}
			
			List<Resort> addResorts = new ArrayList<Resort>();
			for (int i=0; i<resortCodes.size(); i++) {
				TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", resortCodes.get(i)).executeSingle();
				if (resort != null) {
					Resort r = new Resort();
					r.setName(resort.resortName);
					r.setCity(resort.city);
					r.setCode(resort.resortCode);
					r.setTier(resort.tier);
					// Builds the thumbnail URL from the resort_image format string with the code
					// in lowercase, using Locale.ROOT so the result does not depend on the device
					// locale.
					r.setThumbnailImageUrl(String.format(mCtx.getResources().getString(R.string.resort_image), r.getCode().toLowerCase(Locale.ROOT)));
					r.setSelected(true);
					addResorts.add(r);
				}
			}
			resortData.addAll(addResorts);
			// Without sorting, the newly added resorts stay at the end of the list.
			if (forceSorting) sort();
			notifyDataSetChanged();
		}
	}
		
	public void unSelectAllResorts() {
		for (Resort resort : resortData) {
			resort.setSelected(false);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Collections.sort is stable, so sorting by name and then by the selected flag leaves selected
	 * resorts grouped together, each group in A–Z order.
	 */
	private void sort() {
		SortUtils.sortSelectedPlaces(destinationData);
		Collections.sort(resortData, SortUtils.compare_resort_name_a_z);
		Collections.sort(resortData, SortUtils.compare_resort_seleted);
	}
	
	/**
	 * Enlarges the view's hit rectangle by 30 pixels on each side through its parent's
	 * TouchDelegate. A view holds one TouchDelegate, so a later call for another child of the same
	 * parent replaces the earlier one.
	 */
	private void expandTouchArea(final View delegate) {
		final View parent = (View) delegate.getParent();
		parent.post( new Runnable() {
			// Post in the parent's message queue to make sure the parent lays out its children before we call getHitRect()
			public void run() {
				final Rect r = new Rect();
				delegate.getHitRect(r);
				r.top -= 30; 	// Increase top hit area
				r.bottom += 30; // Increase bottom hit area
				r.left -= 30; 	// Increase left hit area
				r.right += 30; 	// Increase right hit area
				parent.setTouchDelegate(new TouchDelegate(r, delegate));
			}
		});
	}
	
	private boolean instanceOfFragmtGetawayDest()
	{
		return mBaseFragment != null && mBaseFragment instanceof FragmentGetawayRightDestination;
	}

	/**
	 * Handles row taps. The host must attach it to the list view itself, and the adapter's context
	 * must be a GetawayBaseActivity.
	 */
	public class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			ViewHolder tag = (ViewHolder) v.getTag();
			if (getCount() > 0) {
				int type = ((Place) getItem(position)).getType();
				switch (type) {
				case TYPE_DESTINATION:
					
					// Cancels any earlier task on the activity and stores a new one, so the
					// activity keeps at most one task reference.
					GetawayBaseActivity activity = ((GetawayBaseActivity)mCtx);
					final Place mPlace = (Place) getItem(position);
					
					if (activity.mTask != null) {
						activity.mTask.cancel(true);
						activity.mTask = null;
					}
					activity.mTask = new GetawayManagerServiceTask(activity);
					
					// The place is flagged before its details are refreshed; for a Destination,
					// selectDestination then clears every other destination.
					mPlace.setSelected(true);
					if (mPlace instanceof Destination) {
						final Destination destination = (Destination) mPlace;
						// The resort count and codes are copied from the local destination table
						// when a row exists, and stay unchanged otherwise.
						TableAllDestinations localDest = new Select().from(TableAllDestinations.class).where("destinationId = ?", destination.getId()).executeSingle();
						if (localDest != null) {
							destination.setNumberOfResorts(localDest.resortCount);
							destination.setResortCodes(localDest.resortCodes);
						}
						selectDestination(destination);
					} else if (mPlace instanceof Area) {
						final Area area = (Area) mPlace;
						TableAllDestinations localArea = new Select().from(TableAllDestinations.class).where("areaCode = ?", area.getCode()).executeSingle();
						if (localArea != null) {
							area.setNumberOfResorts(localArea.resortCount);
						}
					}
					
					if (mCtx instanceof ActivityGetawayDestination) {
						((ActivityGetawayDestination) mCtx).destinationSelectedAction();
					} else if (instanceOfFragmtGetawayDest()) {
					}
					break;
				case TYPE_RESORTS:
					// Resort details open only for the two supported hosts; for any other host the
					// method returns early and skips the bottom-view update as well.
					if (!(mCtx instanceof ActivityGetawayDestination) && !instanceOfFragmtGetawayDest())
						return;
					Resort resort = (Resort) getItem(position);
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("resortTitle", resort.getName());
					bundle.putString("resortCode", resort.getCode());
					bundle.putBoolean("isFromFavorite", false);
					bundle.putBoolean("isFromGetawaySearch", true);
					// The current selected codes go to the details screen with the request.
					bundle.putSerializable("selectedResortCodes", (Serializable)getResortCodes(true));
					intent.putExtras(bundle);
					intent.setClass(mCtx, ActivityDetails.class);
					// For the fragment host the request starts from the parent fragment, so the
					// result comes back to that fragment, not to this adapter.
					if (mCtx instanceof ActivityGetawayDestination) {
						((ActivityGetawayDestination)mCtx).startActivityForResult(intent, RESORT_DETAILS);
					} else if (instanceOfFragmtGetawayDest()) {
						mBaseFragment.getParentFragment().startActivityForResult(intent, RESORT_DETAILS);
					}					
					break;
				default:
					break;
				}
			}
			// Runs after every tap that did not return early, whatever type the tapped row has.
			if (mCtx instanceof ActivityGetawayDestination) {
				((ActivityGetawayDestination) mCtx).updateBottomView();
			}
		}
	}

	//////////////////////////////////////////////////// for section header /////////////////////////////////////////////////////////////
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Moves or hides the pinned header according to the first visible row; other list views
		// are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	// 0: header gone, 1: header visible, 2: header pushed up by the next section
	@Override
	public int getPinnedHeaderState(int position) {
		// With 3 destinations and 2 resorts: position 2 is in section 0, the next section starts
		// at 3, and 2 == 3 - 1 gives state 2. Position 4 is in section 1; section 2 does not exist
		// and returns -1, which gives state 1.
		if (position < 0) {
			return 0;
		}
		int section = getSectionForPosition(position);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && position == nextSectionPosition - 1) {
			return 2;
		} else {
			return 1;
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Sets the pinned header's title from the section of the top position. Positions outside
		// the list give -1 and leave the header as it is.
		int section = getSectionForPosition(position);
		if (section != -1) {
			String title = (String) getSections()[section];
			((TextView) header.findViewById(R.id.friends_item_header_text)).setText(title);
			CheckBox chkBoxTempAllResorts = (CheckBox) header.findViewById(R.id.cb_resort_choose);
			if (section == TYPE_RESORTS && (mCtx instanceof ActivityGetawayDestination || instanceOfFragmtGetawayDest())) {
				boolean isChecked = numOfResortsSelected == resortData.size();
				chkBoxTempAllResorts.setVisibility(View.VISIBLE);
				chkBoxTempAllResorts.setChecked(isChecked);
				
				// Keeps the separate clickable header's box in step with the pinned one. This
				// relies on showClickableHeader having already set mClickableHeaader.
				CheckBox chkBoxAllResorts = (CheckBox) mClickableHeaader.findViewById(R.id.cb_resort_choose);
				chkBoxAllResorts.setChecked(isChecked);
			} else {
				chkBoxTempAllResorts.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Finds and sets up the clickable header once per adapter, then on each call shows it only
	 * while the resorts section is on top and at least one resort exists.
	 */
	@Override
	public void showClickableHeader(boolean visible, int position) {
		int section = getSectionForPosition(position);
		if (mCtx instanceof ActivityGetawayDestination || instanceOfFragmtGetawayDest()) {
			if (mClickableHeaader == null) {
				if (mCtx instanceof ActivityGetawayDestination) {
					mClickableHeaader = ((ActivityGetawayDestination)mCtx).findViewById(R.id.layoutClickableHeader);
				}else if(instanceOfFragmtGetawayDest()){
					mClickableHeaader = ((FragmentGetawayRightDestination)mBaseFragment).getView().findViewById(R.id.layoutClickableHeader);
				}
				TextView mHeaderText = (TextView) mClickableHeaader.findViewById(R.id.friends_item_header_text);
				// The title is always "Resorts" because this header is only shown for the resorts
				// section.
				mHeaderText.setText(SECTION_TITLES[TYPE_RESORTS]);
				CheckBox chkBoxAllResorts = (CheckBox) mClickableHeaader.findViewById(R.id.cb_resort_choose);

				expandTouchArea(chkBoxAllResorts);
				chkBoxAllResorts.setVisibility(View.VISIBLE);
				chkBoxAllResorts.setEnabled(true);
				chkBoxAllResorts.setChecked(numOfResortsSelected == resortData.size());
				chkBoxAllResorts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						checkAllResorts(buttonView, isChecked);
					}
				});
			}
			if (section == TYPE_RESORTS && visible && resortData.size() > 0) {
				mClickableHeaader.setVisibility(View.VISIBLE);
			} else {
				mClickableHeaader.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public Object[] getSections() {
		return SECTION_TITLES;
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// Section 0 starts at 0 and section 1 at destinationData.size(); any other index returns
		// -1, which getPinnedHeaderState reads as "no next section".
		if (sectionIndex < 0 || sectionIndex >= SECTION_TITLES.length) {
			return -1;
		}
		int[] sectionPositions = { 0, destinationData.size() };
		return sectionPositions[sectionIndex];
	}

	@Override
	public int getSectionForPosition(int position) {
		// Positions outside 0..getCount()-1 give -1, so callers must check for it before indexing
		// the sections.
		if (position < 0 || position >= getCount()) {
			return -1;
		}
		return getItemViewType(position);
	}
	
	/**
	 * Applies a service response to the list. Every path returns false. An OK result runs the
	 * per-callback handling; NORESULT skips it; any other code returns early, before the cache
	 * timestamp is written.
	 */
	public boolean onRequestComplete(AbstractResponseTO response) {
		
		List<String> allResortCodes = null;
		
		switch(response.getResult().getResultCode()){
			case OK:
				Place mPlace = null;
				int numSelected = 0;
				List<String> selectedResortCodes = new ArrayList<String>();
				GetawayBaseActivity activity = null;
				// Both resort-code lookups act on the list view's checked row and begin from the
				// current selected codes and their count.
				if( response.getCallbackId() == CallbackId.GET_RESORTCODE_BY_DESTINATION || 
					response.getCallbackId() == CallbackId.GET_RESORTCODE_BY_AREA ) {
					
					activity = ((GetawayBaseActivity)mCtx);
					if (mCtx instanceof ActivityGetawayDestination) {
						mPlace = (Place) getItem(((ActivityGetawayDestination)mCtx).listView.getCheckedItemPosition());
					}else if(instanceOfFragmtGetawayDest()){
						mPlace = (Place) getItem(((FragmentGetawayRightDestination)mBaseFragment).listView.getCheckedItemPosition());
					}
					selectedResortCodes = getResortCodes(true);
					numSelected = selectedResortCodes.size();
				}
				switch(response.getCallbackId()){
					case GETAWAY_DESTINATION_LOOKUP:
						// The unselected entries are dropped first. Destinations from the response
						// are kept only when the local table gives them more than zero resorts.
						// Response resorts not already in the adapter are built from
						// TableAllResorts.
						clearEntries(true);
						List<Place> tempPlaces = new ArrayList<Place>();
						tempPlaces.addAll(((DestinationLookupResponseTO) response).getDestinations());
						boolean bNewAdded = false;
						List<Destination> destinationDataList = new ArrayList<Destination>();
						if (!tempPlaces.isEmpty()) {
							for (int i = 0; i<tempPlaces.size(); i++) {		
								Destination p = (Destination) tempPlaces.get(i);
								TableAllDestinations d = new Select().from(TableAllDestinations.class).where("destinationId = ?", p.getId()).executeSingle();
								if (d != null && d.resortCount > 0) {
									p.setNumberOfResorts(d.resortCount);
									p.setResortCodes(d.resortCodes);
									destinationDataList.add(p);
									bNewAdded = true;
								}
							}
						}
						
						List<Resort> tempList = ((DestinationLookupResponseTO) response).getResorts();
						List<Resort> resortDatalist = new ArrayList<Resort>();
						if (tempList != null && !tempList.isEmpty()) {
							allResortCodes = new ArrayList<String>();
							allResortCodes = getResortCodes(false);
							
							for (int i=0; i<tempList.size(); i++) {	
								String code = tempList.get(i).getCode();
								if (!allResortCodes.contains(code)) {
									TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", code).executeSingle();
									if (resort != null) {
										Resort r = new Resort();
										r.setName(resort.resortName);
										r.setCity(resort.city);
										r.setCode(resort.resortCode);
										r.setTier(resort.tier);
										r.setThumbnailImageUrl(String.format(mCtx.getResources().getString(R.string.resort_image), r.getCode().toLowerCase(Locale.ROOT)));
										resortDatalist.add(r);
										bNewAdded = true;
									}
								}
							}
						}
						
						// Only when something new was found are the lists replaced. The new
						// resorts are followed by the existing selected ones, while destinations
						// become only the looked-up ones. Otherwise the lists stay as clearEntries
						// left them.
						if (bNewAdded) {
							// need merging with old selected.
							resortDatalist.addAll(getResortData());
							updateEntries(destinationDataList, resortDatalist);
						}

						break;

					// Keeps the codes that exist locally and are not yet selected. If the response
					// is [A, B, C], A is already selected and C is missing locally, only [B]
					// remains. That list and its count then overwrite the destination's row in the
					// table.
					case GET_RESORTCODE_BY_DESTINATION:
						GetResortCodesByDestinationResponseTO destinationResponse = (GetResortCodesByDestinationResponseTO) response;
						List<String> d_resortCodes = new ArrayList<String>();
						List<String> dr_resortCodes = destinationResponse.getResortCodes();
						for (int i = 0; i < dr_resortCodes.size(); i++) {
							TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", dr_resortCodes.get(i)).executeSingle();
							if (resort != null && !selectedResortCodes.contains(resort.resortCode)) {
								d_resortCodes.add(resort.resortCode);
							}
						}
						TableAllDestinations td = new Select().from(TableAllDestinations.class).where("destinationId = ?", ((Destination) mPlace).getId()).executeSingle();
						if (td != null) {
							td.resortCodes = StringConvertUtils.ListToString(d_resortCodes);
							td.resortCount = d_resortCodes.size();
							td.save();
							
							// Copies the stored codes and count onto the tapped place when its id
							// matches one of the listed destinations.
							for (Place tempPlace : getDestinationData()) {
								if (mPlace instanceof Destination && 
										((Destination) mPlace).getId().equals(((Destination) tempPlace).getId())) {
									((Destination) mPlace).setResortCodes(td.resortCodes);
									mPlace.setNumberOfResorts(td.resortCount);
								}
							}
						}
						
						// The new codes are added to the current count. For example, 18 selected
						// plus 3 new gives 21, which is then checked against the limit.
						numSelected += d_resortCodes.size();
						if (numSelected > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
							activity.showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached), mCtx.getResources().getString(R.string.search_create_limit), "limit");
							if (mCtx instanceof ActivityGetawayDestination) {
								((ActivityGetawayDestination) mCtx).limitReachedDestination();
							} else if (instanceOfFragmtGetawayDest()) {
								((FragmentGetawayRightDestination)mBaseFragment).limitReachedResort();
							}
						} else {
							// The combined list of old and new codes goes to selectResorts, which
							// ticks the existing resorts and adds the rest from the local table.
							mPlace.setSelected(true);
							selectedResortCodes.addAll(d_resortCodes);
							selectResorts(selectedResortCodes, true);
							if (mCtx instanceof ActivityGetawayDestination) {
								((ActivityGetawayDestination) mCtx).updateBottomView();
							}
						}
						break;
						
					case GET_RESORTCODE_BY_AREA:
						GetResortCodesByAS400AreaResponseTO areaResponse = (GetResortCodesByAS400AreaResponseTO) response;
						List<String> a_resortCodes = areaResponse.getResortCodes();
						// Already-selected codes are removed from the response list itself. The
						// index steps back after each removal so the element shifted into the slot
						// is checked too.
						for (int i = 0; i < a_resortCodes.size(); i++) {
							String tempCode = a_resortCodes.get(i);
							if (selectedResortCodes.contains(tempCode)) {
								a_resortCodes.remove(tempCode);
								i--;
							}
						}
						// Unlike the destination case, these codes are not checked against the
						// local resort table here; selectResorts drops any it cannot find.
						TableAllDestinations t = new Select().from(TableAllDestinations.class).where("areaCode = ?", ((Area) mPlace).getCode()).executeSingle();
						if (t != null) {
							t.resortCodes = StringConvertUtils.ListToString(a_resortCodes);
							t.resortCount = a_resortCodes.size();
							t.save();
						}
						numSelected += a_resortCodes.size();
						// Going over the limit here only shows the error; no limit callback
						// reaches either host.
						if (numSelected > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
							activity.showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached), mCtx.getResources().getString(R.string.search_create_limit), "limit");
						} else {
							mPlace.setSelected(true);
							selectedResortCodes.addAll(a_resortCodes);
							selectResorts(selectedResortCodes, true);
							if (mCtx instanceof ActivityGetawayDestination) {
								((ActivityGetawayDestination) mCtx).updateBottomView();
							}
						}
						break;
					default:
						LogUtils.w("Unhandled callback: " + response.getCallbackId().toString());
						break;
				}
	
				break;
			case NORESULT: 
			break;
			
			default:
				return false;
		}
		
		// After a cache response, records the current time under "updateTime2" in the activity's
		// preferences. apply() writes it in the background.
		switch(response.getCallbackId()){
			case ALL_DESTINATIONS_CACHE:
				SharedPreferences.Editor edit = ((GetawayBaseActivity)mCtx)._prefs.edit();
				edit.putLong("updateTime2", System.currentTimeMillis());
				edit.apply();
			break;
			
			default:
			break;
		}
		return false;
	}
}
