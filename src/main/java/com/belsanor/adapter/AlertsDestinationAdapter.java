/*
 * Backs a two-section pinned-header list of places: destination or area rows come first, then
 * resort rows with checkboxes, and one flat position index spans both lists, split at
 * destinationSize. Checking a destination row selects its resorts, using codes from the local
 * destinations table when present or else sending a request whose reply comes back through
 * onRequestComplete. Both paths check the running selection count against
 * Constants.MAX_NUM_OF_SELECTIVE_RESORTS before calling selectEntries, which marks resorts and
 * adds missing ones from the resorts table. Every change ends in the overridden
 * notifyDataSetChanged, which recounts selected resorts, works out each destination's checked
 * state from its resorts and sends the result to the hosting fragment. The host may be an
 * ActivityAlertsDestination or one of two fragment types, and it decides which list view and limit
 * callbacks are used.
 */
package com.belsanor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByAS400AreaResponseTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationRequestTO;
import com.valvira.integration.rest.dto.alert.GetResortCodesByDestinationResponseTO;
import com.valvira.integration.rest.dto.common.AbstractResponseTO;
import com.valvira.integration.rest.dto.getaway.Area;
import com.valvira.integration.rest.dto.getaway.Destination;
import com.valvira.integration.rest.dto.getaway.DestinationLookupResponseTO;
import com.valvira.integration.rest.dto.getaway.Place;
import com.valvira.integration.rest.dto.getaway.Resort;
import com.belsanor.alerts.ActivityAlertsDestination;
import com.belsanor.alerts.FragmentAlertsEditRightDestination;
import com.belsanor.alerts.FragmentAlertsGetawayRightDestination;
import com.belsanor.alerts.FragmentAlertsGetawaySearch;
import com.belsanor.android.R;
import com.belsanor.android.dao.TableAllDestinations;
import com.belsanor.android.dao.TableAllResorts;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.LogUtils;
import com.belsanor.android.util.SortUtils;
import com.belsanor.android.util.StringConvertUtils;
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
 * Serves both as the ListView data source and as the section and scroll callback for
 * PinnedHeaderListView, so the section math must match how getItem splits positions.
 */
public class AlertsDestinationAdapter extends BaseAdapter implements SectionIndexer,
		PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener {
	/**
	 * Row view types; getItemViewType returns Place.getType(), so those values must be 0 or 1,
	 * matching these constants, getViewTypeCount and the indexes of SECTION_TITLES.
	 */
	private static final int TYPE_DESTINATION = 0;
	private static final int TYPE_RESORTS = 1;

	private static final int RESORT_DETAILS = 101;
	/**
	 * Indexed both by view type, for inline row headers, and by section number, for the pinned
	 * header, so entry order must follow the type constants.
	 */
	public final String[] SECTION_TITLES = { "Destinations", "Resorts" };
	private LayoutInflater inflater = null;
	/**
	 * Destination and area rows, held as the adapter's own list; the constructor and updateEntries
	 * copy into it rather than keeping the caller's list.
	 */
	private List<Place> destinationData = null;
	/**
	 * Resort rows, each carrying its own selected flag, which is the single source of truth for
	 * the selection count.
	 */
	private List<Resort> resortData = null;
	/**
	 * Cast to GetawayBaseActivity in the click, checkbox and response paths, so it must be such an
	 * activity.
	 */
	private Context mCtx = null;

	/**
	 * Null when built with the Context-only constructor; in that case network tasks run on the
	 * activity and no fragment callbacks are made.
	 */
	private GetawayBaseFragment mBaseFragment;

	/**
	 * Copies both lists and sorts the copies before counting, so numOfResortsSelected reflects the
	 * selected flags already set on the incoming resorts.
	 */
	public AlertsDestinationAdapter(Context ctx, List<Place> destData, List<Resort> resortData2) {
		super();
		this.mCtx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.destinationData = new ArrayList<Place>();
		this.destinationData.addAll(destData);
		this.destinationSize = destinationData.size();
		this.resortData = new ArrayList<Resort>();
		this.resortData.addAll(resortData2);
		sort();
		this.numOfResortsSelected = getResortCodes(true).size();
	}

	/**
	 * Returns the live list, so edits by a caller change the rows without a notify.
	 */
	public List<Place> getDestinationData() {
		return destinationData;
	}

	public List<Resort> getResortData() {
		return this.resortData;
	}

	/**
	 * Cached destination row count that splits positions between the two lists; it must be reset
	 * after every change to destinationData or getItem will index the wrong list.
	 */
	private int destinationSize;
	/**
	 * Selected resort count checked by checkResort against the maximum; notifyDataSetChanged
	 * refreshes it, except when the host is FragmentAlertsEditRightDestination.
	 */
	public int numOfResortsSelected;

	/**
	 * Chains to the Context constructor, so sorting and counting run before mBaseFragment is set.
	 */
	public AlertsDestinationAdapter(GetawayBaseFragment baseFragment, List<Place> destData, List<Resort> resortData2) {
		this(baseFragment.getContext(), destData, resortData2);
		mBaseFragment = baseFragment;
	}

	/**
	 * Codes follow the current order of resortData, and duplicates are kept; with onlySelected
	 * false every resort code is returned.
	 */
	public List<String> getResortCodes(boolean onlySelected) {
		List<String> resortCodes = new ArrayList<String>();
		for (Resort tPlace : resortData) {
			if (!onlySelected)
				resortCodes.add(tPlace.getCode());
			else {
				if (tPlace.isSelected()) {
					resortCodes.add(tPlace.getCode());
				}
			}
		}

		return resortCodes;
	}

	/**
	 * Destination rows fill text, count, chkBoxDestination and destinationsItem; resort rows fill
	 * the rest. The click listener reads chkBoxDestination from the tag of the clicked row.
	 */
	public class ViewHolder {
		TextView text;
		TextView count;

		TextView title;
		TextView label;

		ImageView item;
		
		public CheckBox chkBoxDestination;
		public CheckBox chkBoxResort;

		TextView tvIcon;

		RelativeLayout tvIconType;
		ImageView tvIconImg;
		
		LinearLayout destinationsItem;

	}

	@Override
	public int getCount() {
		// Uses the cached destinationSize rather than destinationData.size(), so both must agree.
		return destinationSize + resortData.size();
	}

	@Override
	public Object getItem(int position) {
		// With destinationSize 3, position 2 is destinationData.get(2) and position 4 is
		// resortData.get(1).
		return (position < destinationSize) ? destinationData.get(position) : resortData.get(position - destinationSize);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Resort rows are cast to Place here too; clearEntries also treats resorts as Place.
		Place p = (Place) getItem(position);
		return p.getType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Recounts selection and recomputes destination flags before calling super, so rows are
	 * rebound with current state, then tells the host what changed.
	 */
	@Override
	public void notifyDataSetChanged() {
		List<String> tempResortCodesList = null;

		boolean isInstanceOfFragAlertDest = instanceOfFragmtAlertDest();

		// For the edit-fragment host, tempResortCodesList stays null and the fragment reads
		// selection itself through getSelectedResortCodes.
		if (!isInstanceOfFragAlertDest) {
			tempResortCodesList = getResortCodes(true);
			numOfResortsSelected = tempResortCodesList.size();
		}
		checkDestinationsStatus();
		super.notifyDataSetChanged();
		// Bundles the selected codes and the fragment's favorite flag for the parent search
		// fragment, which is cast to FragmentAlertsGetawaySearch.
		if (instanceOfFragmtAlertsGetawayDest()) {
			FragmentAlertsGetawayRightDestination fragmnetGetaway = ((FragmentAlertsGetawayRightDestination) mBaseFragment);
			Bundle bSelect = new Bundle();
			bSelect.putSerializable("selectedResorts", (Serializable) tempResortCodesList);
			bSelect.putBoolean("isFavorite", fragmnetGetaway.fromFavorite);
			((FragmentAlertsGetawaySearch) fragmnetGetaway.getParentFragment()).onDestinationChanged(bSelect);

		} else if (isInstanceOfFragAlertDest) {

			FragmentAlertsEditRightDestination fragmnetAlerts = ((FragmentAlertsEditRightDestination) mBaseFragment);

			fragmnetAlerts.setViewDestinationFormat(fragmnetAlerts.getSelectedResortCodes());

		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int type = getItemViewType(position);

		ViewHolder viewHolder;

		// Layouts are chosen by type; since getViewTypeCount is 2, recycled views only come back
		// for rows of the same type, so the holder fields match.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			switch (type) {
			case TYPE_DESTINATION:
				convertView = inflater.inflate(R.layout.listview_getaway_alert_destination_item, null);
				viewHolder.destinationsItem = (LinearLayout) convertView.findViewById(R.id.destinations_item);
				viewHolder.text = (TextView) convertView.findViewById(R.id.friends_item);
				viewHolder.count = (TextView) convertView.findViewById(R.id.friends_count);
				
				viewHolder.chkBoxDestination = (CheckBox) convertView.findViewById(R.id.destinations_arrow_image);

				// Widens the tap area of the whole destination row once, when the view is first
				// inflated.
				expandTouchArea(viewHolder.destinationsItem);
				break;

			case TYPE_RESORTS:
				convertView = inflater.inflate(R.layout.getaway_item_listview_resort, null);
				
				LinearLayout resortItem = (LinearLayout) convertView.findViewById(R.id.inventories_linear);

				viewHolder.title = (TextView) convertView.findViewById(R.id.resort_title);
				viewHolder.label = (TextView) convertView.findViewById(R.id.resort_label);
				viewHolder.chkBoxResort = (CheckBox) convertView.findViewById(R.id.arrow_image);
				
				expandTouchArea(resortItem);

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

		// Both layouts contain this header, looked up on every bind because it is not kept in the
		// holder; it is hidden by default and shown only on the first row of each section.
		RelativeLayout mHeaderParent = (RelativeLayout) convertView.findViewById(R.id.friends_item_header_parent);

		mHeaderParent.setVisibility(View.GONE);

		TextView mHeaderText = (TextView) convertView.findViewById(R.id.friends_item_header_text);
		// With no destinations, position 0 also equals destinationSize, and the type there is
		// resorts, so the header reads "Resorts".
		if (position == 0 || destinationSize == position) {
			mHeaderParent.setVisibility(View.VISIBLE);
			mHeaderText.setText(SECTION_TITLES[type]);
		}

		if (viewHolder != null) {

			switch (type) {
			case TYPE_DESTINATION:
				Place p = (Place) getItem(position);

				viewHolder.text.setText(p.getDisplayName());
				viewHolder.count.setText("(" + p.getNumberOfResorts() + " resorts)");

				viewHolder.chkBoxDestination.setChecked(p.isSelected());

				break;
			case TYPE_RESORTS:
				Resort place = (Resort) getItem(position);
				if (place != null) {
					viewHolder.title.setText(place.getName());
					viewHolder.label.setText(place.getCity());

					ImageLoader.getInstance().displayImage(place.getThumbnailImageUrl(), viewHolder.item);

					viewHolder.tvIcon.setText(place.getCode());

					if (TierType.getTierTypeByKey(place.getTier()) != null) {
						viewHolder.tvIconImg.setVisibility(View.VISIBLE);
						viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(place.getTier()).getImgsrc());
					} else {
						viewHolder.tvIconImg.setVisibility(View.GONE);
					}

					viewHolder.chkBoxResort.setChecked(place.isSelected());
					// The listener is replaced on each bind because views are recycled and
					// position changes; isPressed filters out the programmatic setChecked above so
					// rebinding never runs checkResort.
					viewHolder.chkBoxResort.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
	 * Handles taps on destination rows only; resort rows change through their checkbox listener
	 * set in getView.
	 */
	public class ListViewOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {

			final ViewHolder holder = (ViewHolder) v.getTag();

			// When the list is empty no row is processed, but updateBottomView still runs below.
			if (getCount() > 0) {// if list count more than 0
				int type = ((Place) getItem(position)).getType();
				switch (type) {
				case TYPE_DESTINATION:
					final GetawayBaseActivity activity = (GetawayBaseActivity) mCtx;
					Place mPlace = (Place) getItem(position);
					// An unchecked box means this tap selects the destination; a checked one takes
					// the deselect branch.
					if (!holder.chkBoxDestination.isChecked()) {
						if (activity.mTask != null) {
							activity.mTask.cancel(true);
							activity.mTask = null;
						}
						activity.mTask = new GetawayManagerServiceTask(activity);
						TableAllDestinations d = null;
						// Cached resort codes are found by destinationId for destinations and by
						// areaCode for areas.
						if (mPlace instanceof Destination) {

							d = new Select()
									.from(TableAllDestinations.class)
									.where("destinationId = ?",
											((Destination) mPlace).getId()).executeSingle();
						} else if (mPlace instanceof Area) {
							d = new Select().from(TableAllDestinations.class).where("areaCode = ?", ((Area) mPlace).getCode())
									.executeSingle();
						}
						// A cached row with codes lets selection finish locally without any
						// request.
						if (d != null && !TextUtils.isEmpty(d.resortCodes)) {
							((Destination) mPlace).setResortCodes(d.resortCodes);
							mPlace.setNumberOfResorts(d.resortCount);

							// Splits the destination's codes into new ones and already-selected
							// ones, removing the latter from the list.
							List<String> resortCodesInDestination = StringConvertUtils.StringToList(d.resortCodes);
							List<String> tempSelectedResortCodes = getResortCodes(true);
							int numSelected = tempSelectedResortCodes.size(); // know
																				// total
																				// selected.
							int num2select = 0;
							// Stepping i back after a removal keeps the next element from being
							// skipped. With codes [A,B,C] and B selected: A counts, B is removed
							// leaving [A,C], and C counts, so num2select is 2 and the list is
							// [A,C].
							for (int i = 0; i < resortCodesInDestination.size(); i++) {
								String newResortCode = resortCodesInDestination.get(i);
								if (!tempSelectedResortCodes.contains(newResortCode)) {
									num2select += 1; // we need to select one more
								} else { // remove from the list to prevent duplication.
									resortCodesInDestination.remove(newResortCode);
									i -= 1;
								}
							}
							numSelected = numSelected + num2select;
							// If the total would pass the maximum, the error is shown and the host
							// notified, and nothing is selected.
							if (numSelected > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
								int amtToAdd = numSelected - num2select;

								activity.showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached),
										mCtx.getResources().getString(R.string.search_create_limit) ,"limit");
								if (mCtx instanceof ActivityAlertsDestination) {
									((ActivityAlertsDestination) mCtx).limitReachedDestination();
								} else if (instanceOfFragmtAlertsGetawayDest()) {
									((FragmentAlertsGetawayRightDestination) mBaseFragment).limitReachedResort();

								}
								
								// Exits the type switch; the updateBottomView call at the end of
								// the method still runs.
								break;
							}
							// Adds the new codes to the full selected list because selectEntries
							// clears every resort not named in the list it gets.
							mPlace.setSelected(true);
							tempSelectedResortCodes.addAll(resortCodesInDestination);
							selectEntries(tempSelectedResortCodes, true);
						} else {
							// When no cached codes exist the row is still not marked selected
							// here; onRequestComplete does that when the reply arrives.
							if (mPlace instanceof Destination) {
								// No cached resort codes for this destination: request them,
								// the response handler updates the db.
								GetResortCodesByDestinationRequestTO request = activity.app.getDefaultGetResortCodesByDestinationRequest();
								request.setCallbackId(CallbackId.GET_RESORTCODE_BY_DESTINATION);
								List<Destination> list = new ArrayList<Destination>();
								list.add((Destination) mPlace);
								request.setDestinations(list);

								// The task is owned by whichever host exists, and any earlier task
								// on that host is cancelled first.
								if (mBaseFragment == null) {
									if (activity.mTask != null) {
										activity.mTask.cancel(true);
									}

									activity.mTask = new GetawayManagerServiceTask(activity);
									((GetawayManagerServiceTask) activity.mTask).execute(request);
								} else {
									if (mBaseFragment.mTask != null) {
										mBaseFragment.mTask.cancel(true);
									}

									mBaseFragment.mTask = new GetawayManagerServiceTask(mBaseFragment);
									((GetawayManagerServiceTask) mBaseFragment.mTask).execute(request);
								}
							} else if (mPlace instanceof Area) {
								// No cached resort codes for this area: request them,
								// the response handler updates the db.
								GetResortCodesByAS400AreaRequestTO request = activity.app.getDefaultGetResortCodesByAS400AreaRequest();
								request.setCallbackId(CallbackId.GET_RESORTCODE_BY_AREA);
								List<Area> list = new ArrayList<Area>();
								list.add((Area) mPlace);
								request.setAreas(list);

								if (mBaseFragment == null) {
									if (activity.mTask != null) {
										activity.mTask.cancel(true);
									}

									activity.mTask = new GetawayManagerServiceTask(activity);
									((GetawayManagerServiceTask) activity.mTask).execute(request);
								} else {
									if (mBaseFragment.mTask != null) {
										mBaseFragment.mTask.cancel(true);
									}

									mBaseFragment.mTask = new GetawayManagerServiceTask(mBaseFragment);
									((GetawayManagerServiceTask) mBaseFragment.mTask).execute(request);
								}
							}

						}

						// Recording the checked position is how onRequestComplete later finds
						// which place the reply belongs to, through getCheckedItemPosition.
						if (mCtx instanceof ActivityAlertsDestination) {
							((ActivityAlertsDestination) mCtx).listView.setItemChecked(position, true);

						} else if (instanceOfFragmtAlertsGetawayDest()) {
							((FragmentAlertsGetawayRightDestination) mBaseFragment).listView.setItemChecked(position, true);

						}

					} else {
						// Deselecting clears the destination flag, then clears each resort whose
						// code is in the cached table row.
						mPlace.setSelected(false);

						// Need to unselect all these resort codes.
						List<String> seletedDestination = new ArrayList<String>();
						TableAllDestinations td = null;
						if (mPlace instanceof Area) {
							td = new Select().from(TableAllDestinations.class).where("areaCode = ?", ((Area) mPlace).getCode())
									.executeSingle();
						} else {
							td = new Select().from(TableAllDestinations.class)
									.where("destinationId = ?", ((Destination) getItem(position)).getId()).executeSingle();
						}
						// If no cached row exists the list stays empty, so no resort is cleared,
						// but the adapter is still notified.
						if (td != null) {

							seletedDestination = StringConvertUtils.StringToList(td.resortCodes);

						}

						unSelectEntries(seletedDestination);

						if (mCtx instanceof ActivityAlertsDestination) {
							((ActivityAlertsDestination) mCtx).listView.setItemChecked(position, false);

						} else if (instanceOfFragmtAlertsGetawayDest()) {
							((FragmentAlertsGetawayRightDestination) mBaseFragment).listView.setItemChecked(position, false);

						}
					}
					
					break;
				}
			}
		
		
			// Refreshes the activity's bottom view after any tap.
			if (mCtx instanceof ActivityAlertsDestination) {
				((ActivityAlertsDestination) mCtx).updateBottomView();
			}
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Lets the pinned header follow the first visible row.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for a negative position, 2 when the row is the last one before the next
		// section starts, and 1 otherwise. With 3 destinations, position 2 gives 2 because the
		// next section starts at 3; resort rows give 1 since section 2 maps to -1.
		int realPosition = position;
		if (realPosition < 0) {
			return 0;
		}

		int section = getSectionForPosition(realPosition);
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1 && realPosition == nextSectionPosition - 1) {
			return 2;
		}

		return 1;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// Positions out of range give section -1, and the header text is left as it was.
		int section = getSectionForPosition(position);

		if (section != -1) {
			String title = (String) getSections()[section];
			((TextView) header.findViewById(R.id.friends_item_header_text)).setText(title);
		}
	}

	@Override
	public Object[] getSections() {
		return SECTION_TITLES;
	}

	@Override
	public int getPositionForSection(int section) {
		// Section 0 starts at 0 and section 1 at destinationSize; with 3 destinations, section 1
		// starts at 3, and any other section gives -1.
		if (section < 0 || section >= SECTION_TITLES.length) {
			return -1;
		}
		int[] sectionPosition = {
				0, destinationSize
		};
		return sectionPosition[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		// The section equals the row's view type, so it always lines up with SECTION_TITLES.
		if (position < 0 || position >= getCount()) {
			return -1;
		}

		return getItemViewType(position);
	}

	@Override
	public void showClickableHeader(boolean clickable, int position) {
		int sectionIndex = getSectionForPosition(position);

	}

	/**
	 * Each place is cast to Destination and marked selected only when the number of selected
	 * resorts whose code appears in its stored code string equals its resort count. A destination
	 * with 2 resorts and both selected is checked; with one selected it is cleared.
	 */
	private void checkDestinationsStatus() {
		Destination destination = null;
		for (Place place : destinationData) {
			destination = (Destination) place;
			String strResortCodes = destination.getResortCodes();
			int numSelectedMatched = 0;
			for (Resort resort : resortData) {
				if (strResortCodes.contains(resort.getCode())) {
					if (resort.isSelected()) {
						numSelectedMatched++;
					}
				}
			}
			if (numSelectedMatched == destination.getNumberOfResorts()) {
				place.setSelected(true);
			} else {
				place.setSelected(false);
			}
		}
	}

	/**
	 * Selects resorts
	 * 
	 * @param resortCodes
	 * @param forceSorting
	 */
	public void selectEntries(List<String> resortCodes, boolean forceSorting) {
		// Replaces the whole selection: each resort is cleared, then set again if named. Matched
		// codes are removed from the caller's list, so what remains is the set of codes not yet
		// shown.
		if (resortCodes != null) {
			Resort tPlace;
			for (int i = 0; i < resortData.size(); i++) {
				tPlace = resortData.get(i);
				tPlace.setSelected(false);
				if (resortCodes.contains(tPlace.getCode())) {
					resortCodes.remove(tPlace.getCode());
					tPlace.setSelected(true);
				}

				resortData.set(i, tPlace);
			}
			// now resortCodes should contain ones we need to add.
			List<Resort> addResorts = new ArrayList<Resort>();
			// Each remaining code is looked up in the resorts table; codes with no table row are
			// dropped, and found ones are added already selected.
			for (int i = 0; i < resortCodes.size(); i++) {
				TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", resortCodes.get(i))
						.executeSingle();
				if (resort != null) {
					Resort r = new Resort();
					r.setName(resort.resortName);
					r.setCity(resort.city);
					r.setCode(resort.resortCode);
					r.setTier(resort.tier);
					// The thumbnail URL comes from a resource format string and the lower-cased
					// code; Locale.ROOT keeps the lower-casing the same on every device locale.
					r.setThumbnailImageUrl(String.format(mCtx.getResources().getString(R.string.resort_image),
							r.getCode().toLowerCase(Locale.ROOT)));
					r.setSelected(true); // just add it as selected.
					addResorts.add(r);
				}

			}
			resortData.addAll(addResorts);
			// Refreshes the cached size before the notify, since getCount depends on it.
			destinationSize = destinationData.size();
			if (forceSorting) {
				sort();
			}
			// Calls the overridden notify, so the count, destination flags and host update all run
			// here.
			notifyDataSetChanged();
		}
	}

	/**
	 * Unselects resorts
	 * 
	 * @param resortCodes
	 */
	public void unSelectEntries(List<String> resortCodes) {
		// Clears flags only; rows stay in the list. A null list does nothing, not even a notify.
		if (resortCodes != null) {
			Resort tPlace;

			for (int i = 0; i < resortData.size(); i++) {
				tPlace = resortData.get(i);
				if (resortCodes.contains(tPlace.getCode())) {
					resortData.get(i).setSelected(false);

				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Update with new list.
	 * 
	 * @param resortList
	 */
	public void updateEntries(List<Place> list, List<Resort> resortList) {
		// Refills the existing lists rather than replacing them, so references handed out by the
		// getters stay valid.
		destinationData.clear();
		destinationData.addAll(list);
		this.destinationSize = destinationData.size();

		resortData.clear();
		resortData.addAll(resortList);
		sort();
		notifyDataSetChanged();
	}

	/**
	 * Removes unselected from list
	 * 
	 * @param onlyUnselected
	 */
	public void clearEntries(boolean onlyUnselected) {
		// Keeps selected rows when onlyUnselected is true and otherwise empties both lists;
		// stepping i back after each removal keeps the next row from being skipped.
		if (onlyUnselected) {
			Place place;
			for (int i = 0; i < destinationData.size(); i++) {
				place = destinationData.get(i);
				if (!place.isSelected()) {
					destinationData.remove(i);
					i -= 1;
				}
			}
		} else {
			destinationData.clear();
		}
		// Must be reset before the notify, because getCount and getItem rely on it.
		this.destinationSize = destinationData.size();
		if (onlyUnselected) {
			Place place;
			for (int i = 0; i < resortData.size(); i++) {
				place = resortData.get(i);
				if (!place.isSelected()) {
					resortData.remove(i);
					i -= 1;
				}
			}
		} else {
			resortData.clear();
		}

		notifyDataSetChanged();
	}

	/**
	 * Resorts are sorted by name first and then by the selection comparator; Collections.sort is
	 * stable, so rows that tie in the second pass keep their A-to-Z order.
	 */
	private void sort() {
		SortUtils.sortSelectedPlaces(this.destinationData);
		Collections.sort(this.resortData, SortUtils.compare_resort_name_a_z);
		// Sort for selected.
		Collections.sort(this.resortData, SortUtils.compare_resort_seleted);
	}

	/**
	 * Posting waits until the parent has laid out, so getHitRect returns real bounds; the rect
	 * grows 30 pixels on each side. A parent holds one TouchDelegate, so a later call on the same
	 * parent replaces it.
	 */
	private void expandTouchArea(final View delegate) {
		final View parent = (View) delegate.getParent();
		parent.post( new Runnable() {
		    // Post in the parent's message queue to make sure the parent
		    // lays out its children before we call getHitRect()
		    public void run() {
		    	final Rect r = new Rect();
		        delegate.getHitRect(r);
		        r.top -= 30; 
		        r.bottom += 30; 
		        r.left -= 30; 
		        r.right += 30; 
		        parent.setTouchDelegate( new TouchDelegate( r , delegate));
		    }
		});
	}
	
	private void checkResort(CompoundButton buttonView, boolean isChecked, final int position) {
		buttonView.setChecked(isChecked);

		// Only checking is limited: if the count already equals the maximum, adding one exceeds
		// it, so the box is set back, the error shown and the host told.
		if (isChecked && numOfResortsSelected + 1 > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
			buttonView.setChecked(false);

			((GetawayBaseActivity) mCtx).showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached), mCtx
					.getResources().getString(R.string.search_create_limit), "limit");
			if (mCtx instanceof ActivityAlertsDestination) {
				((ActivityAlertsDestination) mCtx).limitReachedResort();
			} else if (instanceOfFragmtAlertsGetawayDest()) {
				((FragmentAlertsGetawayRightDestination) mBaseFragment).limitReachedResort();

			}
			return;
		} else {
			// Position is shifted by destinationSize to index resortData, since resort rows follow
			// the destinations.
			resortData.get(position - destinationSize).setSelected(isChecked);
		}
		// The notify recounts numOfResortsSelected, so the next checkbox tap sees the new total.
		notifyDataSetChanged();

		if (mCtx instanceof ActivityAlertsDestination) {
			((ActivityAlertsDestination) mCtx).updateBottomView();
		}

	}

	/**
	 * Every path returns false. After the OK block, control falls through into the NORESULT case,
	 * so both results reach the cache-timestamp switch below, and any other result code returns at
	 * once.
	 */
	public boolean onRequestComplete(AbstractResponseTO response) {
		switch (response.getResult().getResultCode()) {
		case OK:
			Place mPlace = null; // destination checked in the list
			int numSelected = 0; // num here selected.
			List<String> selectedResortCodes = new ArrayList<String>();
			GetawayBaseActivity activity = null;
			// For resort-code replies, the target place is the row recorded with setItemChecked
			// when the request was sent, and the current selection is taken as a baseline.
			if (response.getCallbackId() == CallbackId.GET_RESORTCODE_BY_DESTINATION
					|| response.getCallbackId() == CallbackId.GET_RESORTCODE_BY_AREA) {
				activity = (GetawayBaseActivity) mCtx;

				if (mCtx instanceof ActivityAlertsDestination) {
					mPlace = (Place) getItem(((ActivityAlertsDestination) mCtx).listView.getCheckedItemPosition());

				} else if (mCtx instanceof ActivityAlertsDestination) {
					mPlace = (Place) getItem(((ActivityAlertsDestination) mCtx).listView.getCheckedItemPosition());

				} else if (instanceOfFragmtAlertsGetawayDest()) {
					mPlace = (Place) getItem(((FragmentAlertsGetawayRightDestination) mBaseFragment).listView.getCheckedItemPosition());

				} else if (instanceOfFragmtAlertDest()) {
					mPlace = (Place) getItem(((FragmentAlertsEditRightDestination) mBaseFragment).listView.getCheckedItemPosition());
				}

				selectedResortCodes = getResortCodes(true);
				numSelected = selectedResortCodes.size(); // know total
															// selected.
			}

			switch (response.getCallbackId()) {
			// Drops unselected rows first, then builds destinations from the lookup reply, keeping
			// only those whose cached resort count is above zero.
			case GETAWAY_DESTINATION_LOOKUP:
				clearEntries(true);
				List<Place> tempPlaces = new ArrayList<Place>();
				tempPlaces.addAll(((DestinationLookupResponseTO) response).getDestinations());
				Destination p;
				boolean bNewAdded = false; // Something added.
				List<Place> destinationDataList = new ArrayList<Place>();
				if (tempPlaces != null && !tempPlaces.isEmpty()) {
					for (int i = 0; i < tempPlaces.size(); i++) {
						p = (Destination) tempPlaces.get(i);
						TableAllDestinations d = new Select().from(TableAllDestinations.class)
								.where("destinationId = ?", p.getId()).executeSingle();
						if (d != null && d.resortCount > 0) {
							p.setNumberOfResorts(d.resortCount);
							p.setResortCodes(d.resortCodes);
							destinationDataList.add(p);
							bNewAdded = true;
						}
					}
				}

				// Now for resorts
				List<Resort> tempList = ((DestinationLookupResponseTO) response).getResorts();
				List<Resort> resortDatalist = new ArrayList<Resort>();
				// Only resorts not already listed and present in the resorts table are added;
				// existing resorts are appended after them, while destinations are replaced
				// outright by the looked-up ones.
				if (tempList != null && !tempList.isEmpty()) {
					List<String> resortCodes = new ArrayList<String>();
					List<String> allResortCodes = getResortCodes(false);
					String code = null;
					for (int i = 0; i < tempList.size(); i++) {
						code = tempList.get(i).getCode();
						if (!allResortCodes.contains(code)) {
							TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", code)
									.executeSingle();
							if (resort != null) {

								Resort r = new Resort();
								r.setName(resort.resortName);
								r.setCity(resort.city);
								r.setCode(resort.resortCode);
								r.setTier(resort.tier);
								r.setThumbnailImageUrl(String.format(mCtx.getResources().getString(R.string.resort_image), r
										.getCode().toLowerCase(Locale.ROOT)));
								resortDatalist.add(r);
								bNewAdded = true;
							}
						}
					}
				}
				// If nothing new was found, the lists stay as clearEntries left them.
				if (bNewAdded) {
					resortDatalist.addAll(getResortData());
					updateEntries(destinationDataList, resortDatalist);
				}

				break;
			case GET_RESORTCODE_BY_DESTINATION:
				GetResortCodesByDestinationResponseTO destinationResponse = (GetResortCodesByDestinationResponseTO) response;
				List<String> d_resortCodes = new ArrayList<String>();
				List<String> d_allResortCodes = new ArrayList<String>();
				List<String> dr_resortCodes = destinationResponse.getResortCodes();
				// d_allResortCodes keeps every code found in the resorts table; d_resortCodes
				// keeps only those not already selected, which are the ones that count toward the
				// limit.
				for (int i = 0; i < dr_resortCodes.size(); i++) {
					// Is resort valid?
					TableAllResorts resort = new Select().from(TableAllResorts.class).where("resortCode = ?", dr_resortCodes.get(i))
							.executeSingle();
					if (resort != null) {
						d_allResortCodes.add(resort.resortCode);
					}
					// keep resorts that exist in the table and are not
					// selected yet.
					if (resort != null && !selectedResortCodes.contains(resort.resortCode)) {
						// Only these codes are newly selected.
						d_resortCodes.add(resort.resortCode);
					}
				}
				// These are resort codes. You have the destination
				TableAllDestinations td = new Select().from(TableAllDestinations.class)
						.where("destinationId = ?", ((Destination) mPlace).getId()).executeSingle();
				if (td != null) {
					td.resortCodes = StringConvertUtils.ListToString(d_allResortCodes);
					td.resortCount = d_allResortCodes.size();
					td.save();
					for (Place tempPlace : getDestinationData()) {
						if (mPlace instanceof Destination && ((Destination) mPlace).getId().equals(((Destination) tempPlace).getId())) {
							((Destination) mPlace).setResortCodes(td.resortCodes);
							mPlace.setNumberOfResorts(td.resortCount);
						}
					}
				}

				// With 5 selected and 3 new codes the total is 8, and it is compared to the
				// maximum before anything is marked.
				numSelected += d_resortCodes.size();
				if (numSelected > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
					activity.showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached),
							mCtx.getResources().getString(R.string.search_create_limit), "limit");
					if (mCtx instanceof ActivityAlertsDestination) {
						((ActivityAlertsDestination) mCtx).limitReachedDestination();
					} else if (mCtx instanceof ActivityAlertsDestination) {

						((ActivityAlertsDestination) mCtx).limitReachedDestination();
					} else if (instanceOfFragmtAlertsGetawayDest()) {
						((FragmentAlertsGetawayRightDestination) mBaseFragment).limitReachedResort();

					} else if (instanceOfFragmtAlertDest()) {
						((FragmentAlertsEditRightDestination) mBaseFragment).limitReachedResort();

					}

					return false;
				}
				// Only now is the destination flagged; selectEntries receives the full list
				// because it clears any resort not named.
				mPlace.setSelected(true);
				// We need to add all these resorts now.
				selectedResortCodes.addAll(d_resortCodes);

				selectEntries(selectedResortCodes, true);

				if (mCtx instanceof ActivityAlertsDestination) {
					((ActivityAlertsDestination) mCtx).updateBottomView();
				} else if (mCtx instanceof ActivityAlertsDestination) {
					((ActivityAlertsDestination) mCtx).updateBottomView();
				}
				break;
			case GET_RESORTCODE_BY_AREA:
				GetResortCodesByAS400AreaResponseTO areaResponse = (GetResortCodesByAS400AreaResponseTO) response;
				List<String> a_resortCodes = areaResponse.getResortCodes();
				// Codes already selected are removed from the reply list in place, stepping i back
				// after each removal.
				for (int i = 0; i < a_resortCodes.size(); i++) {
					// drop codes that are already selected
					String tempCode = a_resortCodes.get(i);
					if (selectedResortCodes.contains(tempCode)) {
						a_resortCodes.remove(tempCode);
						i -= 1;
					}
				}
				// For areas the table stores only the codes left after filtering, not every code
				// in the reply.
				TableAllDestinations t = new Select().from(TableAllDestinations.class).where("areaCode = ?", ((Area) mPlace).getCode())
						.executeSingle();
				if (t != null) {
					t.resortCodes = StringConvertUtils.ListToString(a_resortCodes);
					t.resortCount = a_resortCodes.size();
					t.save();
				}

				// Over the limit only the error is shown here; no host limit callback is made for
				// areas.
				numSelected = numSelected + a_resortCodes.size();
				if (numSelected > Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
					activity.showError(mCtx.getResources().getString(R.string.search_getaway_limit_reached),
							mCtx.getResources().getString(R.string.search_create_limit), "limit");
					return false;
				}

				mPlace.setSelected(true);
				selectedResortCodes.addAll(a_resortCodes);
				selectEntries(selectedResortCodes, true);

				if (mCtx instanceof ActivityAlertsDestination) {
					((ActivityAlertsDestination) mCtx).updateBottomView();

				}
				break;
			default:
				// Other callback ids are logged and otherwise ignored.
				LogUtils.w("Unhandled callback: " + response.getCallbackId().toString());
			}

		case NORESULT:
			break;
		default:
			return false;
		}
		switch (response.getCallbackId()) {
		// Records when the destinations cache was last refreshed, under "updateTime2" in the
		// activity's preferences; apply writes asynchronously.
		case ALL_DESTINATIONS_CACHE:
			SharedPreferences.Editor edit = ((GetawayBaseActivity) mCtx)._prefs.edit();
			edit.putLong("updateTime2", System.currentTimeMillis());
			edit.apply();
			break;

		}

		return false;
	}

	/**
	 * Selects the getaway-search host, whose parent fragment receives selection changes.
	 */
	private boolean instanceOfFragmtAlertsGetawayDest() {
		return mBaseFragment != null && mBaseFragment instanceof FragmentAlertsGetawayRightDestination;
	}

	/**
	 * Selects the alert-edit host, which formats its own destination summary on each notify.
	 */
	private boolean instanceOfFragmtAlertDest() {
		return mBaseFragment != null && mBaseFragment instanceof FragmentAlertsEditRightDestination;
	}

}
