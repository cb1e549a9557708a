/*
 * Shows the user's favorite resorts from the local resort database in a list, with a map child
 * fragment beside it and a bottom bar for searching getaways from ticked resorts. onCreateView
 * registers a one-time layout listener that waits for the bottom bar to be measured, then builds
 * the slide animations and a zero-height list footer, collapses the bar and does the first load.
 * updateFavoriteFragment does nothing until those animations exist; after that it reloads the list
 * from the database and refreshes the map. Each row is in checkbox mode or delete mode, kept in
 * layoutStateList by position and switched by a horizontal swipe. Ticking or deleting a row writes
 * to the database and reloads everything, which re-sorts the rows.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanor.android.ActivityDetails;
import com.belsanor.android.AnimLayoutBottomSelect;
import com.belsanor.android.R;
import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.SortUtils;
import com.belsanor.animation.AnimListFooter;
import com.belsanor.map.FragmentGoogleMapPad;
import com.belsanor.view.CustomToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FragmentChildFavorites extends GetawayBaseFragment{
	
	View rootView;
	ListView favoritesList;
	
	private RelativeLayout layoutBottomSelect;
    /**
     * Set true only when the bar and footer have both been animated up, and false only when both
     * have been animated down.
     */
    private boolean isLayoutBottomSelectShowing = false;
    
	private AnimLayoutBottomSelect animLayoutBottomSelectUpward;
	private AnimLayoutBottomSelect animLayoutBottomSelectDownward;
	
	private AnimListFooter animListFooterUpward;
	private AnimListFooter animListFooterDownward;
	
	/**
	 * The observer the layout listener was added to; it is fetched again if it has died before the
	 * listener can be removed.
	 */
	private ViewTreeObserver vtobs;
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
	
	TextView tvFavoriteHeader;
	
	private ResortDatebase resortDB;
	private FragmentGoogleMapPad fMap;
	
	private TextView tvSelectedNum;
	private Button btnSelected;

	private View mListFooterView;

	boolean isFirstCreate = false;
	private List<String> selectedResorts = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_resort_directory_favorites, container,false);
		resortDB = new ResortDatebase(getActivity());
		
		tvFavoriteHeader = (TextView) rootView.findViewById(R.id.favorite_header_text);
		layoutBottomSelect = (RelativeLayout) rootView.findViewById(R.id.layout_bottom_select);
		favoritesList = (ListView) rootView.findViewById(R.id.favorite_listview);
		
	    // Runs on each layout pass until removed: the first pass where the footer is still null
	    // and the bar has a nonzero height does the setup, and any other pass removes the
	    // listener, so setup happens at most once.
	    onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				if(mListFooterView == null && layoutBottomSelect.getHeight() > 0){
					animLayoutBottomSelectUpward = new AnimLayoutBottomSelect(layoutBottomSelect, true);
					animLayoutBottomSelectDownward = new AnimLayoutBottomSelect(layoutBottomSelect, false);
					if(mListFooterView == null){
						mListFooterView = new View(getActivity());
						// The footer starts invisible and zero high, so the list looks unchanged
						// until the bar is shown.
						mListFooterView.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,0));
						mListFooterView.setVisibility(View.INVISIBLE);
						// Both footer animations take the bar's measured height, which is why
						// setup waits until that height is above zero.
						animListFooterDownward = new AnimListFooter(mListFooterView, layoutBottomSelect.getHeight(), false);
						animListFooterUpward = new AnimListFooter(mListFooterView, layoutBottomSelect.getHeight(), true);
						// Keeps a second footer from being added to the list.
						if(favoritesList.getFooterViewsCount() == 0)
							favoritesList.addFooterView(mListFooterView);
					}
										
					// The bar is collapsed to zero height once measured; the upward animation
					// reveals it later.
					RelativeLayout.LayoutParams paramsLayoutBottomSelect = (RelativeLayout.LayoutParams) layoutBottomSelect.getLayoutParams();
					paramsLayoutBottomSelect.height = 0;
					layoutBottomSelect.setLayoutParams(paramsLayoutBottomSelect);
 					
					// The animations were just created, so this is the first call that gets past
					// the null check in updateFavoriteFragment and loads the list.
					updateFavoriteFragment();
				}else {
					// The observer captured at registration may no longer be alive; removal needs
					// the bar's current observer.
					if (!vtobs.isAlive()) {
						vtobs = layoutBottomSelect.getViewTreeObserver();
					} 
					if (vtobs.isAlive()) {
						// Below API 16 only the older removeGlobalOnLayoutListener exists.
						if (Build.VERSION.SDK_INT < 16) {
							vtobs.removeGlobalOnLayoutListener(onGlobalLayoutListener);
						} else {
							vtobs.removeOnGlobalLayoutListener(onGlobalLayoutListener);
						}
						log("onGlobalLayoutListener removed");
					}
				}
			}
		};
		
		vtobs = layoutBottomSelect.getViewTreeObserver();
		if (vtobs.isAlive()) {
			vtobs.addOnGlobalLayoutListener(onGlobalLayoutListener);
		} 
		
		tvSelectedNum = (TextView) rootView.findViewById(R.id.tv_select_bottom);
		btnSelected = (Button) rootView.findViewById(R.id.btn_select_done);
		btnSelected.setText(R.string.button_find_getaways);
		btnSelected.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToGetaway();
			}
		});
	    
		// The map is set up in a posted task run 100 ms later rather than inside onCreateView.
		rootView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				updateMap();
			}
		}, 100);
		
		// Shared by every row's swipe handler: the left animation is played on the checkbox, the
		// right one on the delete button.
		animation_left = AnimationUtils.loadAnimation(getActivity(), R.anim.alerts_translate_left);
		animation_right = AnimationUtils.loadAnimation(getActivity(), R.anim.alerts_translate_right);
		return rootView;
	}
	
	@Override 
	public void onResume() { 
		super.onResume(); 
		updateFavoriteFragment();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
	    super.onHiddenChanged(hidden);
	    if(!hidden){
			updateFavoriteFragment();
	    }
	}
	
	/**
	 * The host must be ActivityMainTablet; the selected codes are passed as the ArrayList built by
	 * getSelectedResortCodes.
	 */
	private void goToGetaway(){
		ActivityMainTablet mainTablet = (ActivityMainTablet) getActivity();
		Bundle dataSearch = new Bundle();
		dataSearch.putString("purpose", "search_getaway_from_favorite");
		dataSearch.putSerializable("selectedResorts", (Serializable) getSelectedResortCodes());
		dataSearch.putInt("side_menu_id", R.id.side_menu_gw);
		mainTablet.goToMenu(dataSearch);
	}
	
	/**
	 * Collects, in list order, the codes of resorts flagged for getaways in the fragment's
	 * mFavorites; the result is empty when none are flagged, and mFavorites must already have been
	 * loaded.
	 */
	private List<String> getSelectedResortCodes(){
		List<String> mSelectedResorts = new ArrayList<String>();
		Iterator<ResortDetails> iterator = mFavorites.iterator();
		while(iterator.hasNext()){
			ResortDetails r = iterator.next();
			if(r.isSelectedToGetaways()){
				mSelectedResorts.add(r.getCode());
			}
		}
		return mSelectedResorts;
	}
	
	/**
	 * The first call adds a map fragment marked "fromFavorites" to the right container; later
	 * calls pass the same bundle to updateResorts. Once destoyMapView clears fMap, the next call
	 * creates a new map.
	 */
	private void updateMap(){
		Bundle bundle = new Bundle();
		bundle.putSerializable("fromFavorites", true);
		rootView.findViewById(R.id.resort_directory_favorites_map_parent).setVisibility(View.VISIBLE);
		if (fMap == null) {
			fMap = new FragmentGoogleMapPad();
			fMap.setArguments(bundle);
			getChildFragmentManager()
					.beginTransaction()
					.replace(R.id.resort_directory_favorites_right_container, fMap, FragmentGoogleMapPad.class.getSimpleName())
					.commit();
		}else{
			fMap.updateResorts(bundle);
		}
	}
	
    protected String getEvents() {
        return "event20";
    }
	
    protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44", "Fragment Favorites Home");
		return mValue;
    }
	
	@Override
	protected String getOmnitureReportName() {
		return "Favorites Home";
	}

	/**
	 * Holds its own copy of the favorites; row positions index both this copy and layoutStateList,
	 * so the two must have the same length.
	 */
	class FavoritesAdapter extends BaseAdapter{
		
		List<ResortDetails> mFavorites = new ArrayList<ResortDetails>();

		private Context mContext;
		private int mLayout;
		
		public FavoritesAdapter(Context context, List<ResortDetails> favorites){
			mFavorites.addAll(favorites);
			mLayout = R.layout.browse_item_listview_favorite;
			mContext = context;
		}
		
	    public int getCount() {
			return mFavorites.size();
		}

		public ResortDetails getItem(int position) {
			return mFavorites.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		

		public View getView(final int position,  View convertView, ViewGroup parent) {
			
			selectedResorts.clear();
			
			ViewHolder viewHolder;
			if(convertView == null){
				LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView  = layoutInflater.inflate(mLayout, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.resort_title);
				viewHolder.label = (TextView) convertView.findViewById(R.id.resort_label);
				viewHolder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
				// The listener is attached once per inflated row and reads the resort from the tag
				// set on each bind, so a recycled row deletes the resort it currently shows.
				viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is taken from the adapter's copy before the delete, so the
						// matching layout state entry can be dropped; updateFavoriteFragment then
						// reloads all rows from the database.
						int index = mFavorites.indexOf(v.getTag());
						deleteFavorite((ResortDetails)v.getTag());
						notifyDataSetChanged();
						mFavorites = resortDB.getFavorites();
						layoutStateList.remove(index);
						updateFavoriteFragment();
					}
				});
				viewHolder.item = (ImageView) convertView.findViewById(R.id.browse_itemlist_item_image);
				viewHolder.tvIconType = (RelativeLayout) convertView.findViewById(R.id.tvIconType);
				viewHolder.tvIcon = (TextView) convertView.findViewById(R.id.tvIcon);
				viewHolder.tvIconImg = (ImageView) convertView.findViewById(R.id.icon_type);
				viewHolder.ivIconAllInclusive = (ImageView) convertView.findViewById(R.id.ivIconAllInclusive);
				viewHolder.ivIconGolf = (ImageView) convertView.findViewById(R.id.ivIconGolf);
				viewHolder.chkBox = (CheckBox) convertView.findViewById(R.id.chk_select_resort);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// A recycled view without a holder tag is returned unchanged.
			if(viewHolder == null){
				return convertView;
			}
			
			final ResortDetails resortDetails = mFavorites.get(position);
			
			if(resortDetails != null){
				viewHolder.title.setText(resortDetails.getName());
				viewHolder.label.setText(resortDetails.getCity());
				// A null or empty URL shows a fixed placeholder image; a failed load switches the
				// image to FIT_XY scaling.
				if (resortDetails.getUrl() != null && !"".equals(resortDetails.getUrl())) {
					ImageLoader.getInstance().displayImage(resortDetails.getUrl(), viewHolder.item, new SimpleImageLoadingListener(){

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
						}
					});
				}else {
					ImageLoader.getInstance().displayImage("http://resorts.example/images/not_available.jpg", viewHolder.item);
				}
				
				
				if(resortDetails.getAllInclusive())
					viewHolder.ivIconAllInclusive.setVisibility(View.VISIBLE);
				else
					viewHolder.ivIconAllInclusive.setVisibility(View.GONE);
				
				if(resortDetails.getGolf())
					viewHolder.ivIconGolf.setVisibility(View.VISIBLE);
				else
					viewHolder.ivIconGolf.setVisibility(View.GONE);
				
				viewHolder.tvIcon.setText(resortDetails.getCode());
				// The tier icon is shown only when the tier key maps to a TierType.
				if(TierType.getTierTypeByKey(resortDetails.getTier()) != null){
					viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(resortDetails.getTier()).getImgsrc());
					viewHolder.tvIconImg.setVisibility(View.VISIBLE);
				}else {
					viewHolder.tvIconImg.setVisibility(View.GONE);
				}
				
				// The old listener is detached first so that restoring the state of a recycled row
				// does not run the previous row's listener and write to the database.
				viewHolder.chkBox.setOnCheckedChangeListener(null);
				viewHolder.chkBox.setChecked(resortDetails.isSelectedToGetaways());
				viewHolder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						
						
						// The count covers rows already flagged; the row being ticked is not
						// flagged yet, so with a limit of L, a tick made while L rows are flagged
						// is undone.
						if(isChecked){
							int selectedSize = 0;
							Iterator<ResortDetails> iterator = mFavorites.iterator();
							while(iterator.hasNext()){
								ResortDetails r = iterator.next();
								if(r.isSelectedToGetaways()){
									selectedSize++;
								}
							}
							
							if(selectedSize >= Constants.MAX_NUM_OF_SELECTIVE_RESORTS){
						        // Unticking the box runs this listener again with isChecked false,
						        // which saves the unselected state before the error is shown.
						        buttonView.setChecked(!isChecked);
								showError(getResources().getString(R.string.search_getaway_limit_reached ),getResources().getString(R.string.search_create_limit),"limit");
								return;
							}
						}
						
				        // After the flag is saved, the reload re-sorts the list, so the ticked row
				        // may move to another position.
				        resortDetails.setSelectedToGetaways(isChecked);
				        mFavorites.set(position, resortDetails);
				        resortDB.updateFavoriteCheckState(resortDetails);
				        updateFavoriteFragment();
					}
				});
				
				viewHolder.tvDel.setTag(resortDetails);
 
			}
			
			// true means checkbox mode, false means delete mode.
			if(layoutStateList.get(position) == false){
				viewHolder.tvDel.setVisibility(View.VISIBLE);
				viewHolder.chkBox.setVisibility(View.GONE);
			}else{
				viewHolder.tvDel.setVisibility(View.INVISIBLE);
				viewHolder.chkBox.setVisibility(View.VISIBLE);
			}
			
			final ViewHolder viewHolder2 = viewHolder;
			
			// A new detector is built on every bind, tied to the resort shown now, so a tap on a
			// recycled row opens the right resort.
			final GestureDetector gestureDetector = new GestureDetector(mContext, new SingleTap(resortDetails));
			
			convertView.setOnTouchListener(new View.OnTouchListener() {

				float lastX;
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					boolean action = false;
										
					// When the detector reports the event as handled, the swipe logic is skipped.
					if(gestureDetector.onTouchEvent(event)){//single tap
						
						return true;
					}
					
					// a horizontal swipe toggles between the checkbox and the delete button
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						// The swipe is measured from the down point, because lastX is not updated
						// during moves.
						lastX = event.getRawX();
					}else if(event.getAction() == MotionEvent.ACTION_MOVE){
						// Example: down at x=300, move to x=270 gives 30 > 20, so a row in
						// checkbox mode switches to delete; a move right of more than 20 px
						// switches it back. The state check means each switch happens once per
						// swipe.
						if(lastX - event.getRawX() > 20 && layoutStateList.get(position) == true){
							viewHolder2.chkBox.setVisibility(View.GONE);
							viewHolder2.tvDel.setVisibility(View.VISIBLE);
							viewHolder2.tvDel.startAnimation(animation_right);
							layoutStateList.set(position, false);
						}else if(lastX - event.getRawX() < -20 && layoutStateList.get(position) == false){
							viewHolder2.chkBox.setVisibility(View.VISIBLE);
							viewHolder2.tvDel.setVisibility(View.GONE);
							viewHolder2.chkBox.startAnimation(animation_left);
							layoutStateList.set(position, true);
						}
					}
					
					// Returning false leaves non-tap events unconsumed, so the list can still
					// scroll.
					return action;
				}
			});
			
		    return convertView;
		}

  }
	
	Animation animation_left;
	Animation animation_right;
	
	/**
	 * Caches a row's subviews and is stored as the row view's tag.
	 */
	static class ViewHolder {
		TextView title;
		TextView label;
		TextView tvDel;
		
		public ImageView item;
		public TextView tvIcon;
		public RelativeLayout tvIconType;
		public ImageView tvIconImg;
		public ImageView ivIconAllInclusive;
		public ImageView ivIconGolf;
		CheckBox chkBox;
	}
	
	/**
	 * A single tap opens the details activity with the tapped resort, the full favorites list and
	 * the codes currently selected.
	 */
	private class SingleTap extends GestureDetector.SimpleOnGestureListener {
        
		private ResortDetails resortDetails;
		
		public SingleTap(ResortDetails resortDetails){
			this.resortDetails = resortDetails;
		}
		
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
        	 Intent intent = new Intent();
        	 Bundle bundle = new Bundle();
        	 bundle.putString("resortTitle", resortDetails.getName());
        	 bundle.putString("resortCode", resortDetails.getCode());
        	 bundle.putString("tagFavorite", "favorite");
        	 bundle.putSerializable("mFavorites", (Serializable)mFavorites);
        	 bundle.putBoolean("isFromFavorite", true);
        	 bundle.putSerializable("selectedResortCodes", (Serializable)getSelectedResortCodes());
        	 intent.putExtras(bundle);
        	 intent.setClass(getActivity(), ActivityDetails.class);
        	 startActivity(intent);
             return true;
        }
     }
	
	/**
	 * The fragment's list, loaded from the database by updateListView; it is null until the first
	 * load.
	 */
	List<ResortDetails> mFavorites;
	FavoritesAdapter favoritesAdapter;
	
	/**
	 * Rebuilt as all true on each reload, so any row swiped into delete mode goes back to checkbox
	 * mode.
	 */
	List<Boolean> layoutStateList = new ArrayList<Boolean>();
	
	public void updateListView(){  
		 
		mFavorites = resortDB.getFavorites();
		
		if (mFavorites != null) {
			tvFavoriteHeader.setText("Favorites("+mFavorites.size()+")");
		}
		
		// Every entry is the same value, so building it before the sort does not tie entries to
		// resorts.
		layoutStateList.clear();
		for(int i = 0; i < mFavorites.size(); i++){
			layoutStateList.add(true);
		}
		
		SortUtils.sortSelectedResortDetails(mFavorites);
		
		if(mFavorites != null){
			updateBottomSelectView();
		}
		
		// The adapter is created once; later reloads replace its contents in place.
		if(favoritesAdapter == null){
			favoritesAdapter = new FavoritesAdapter(getActivity(), mFavorites);
			favoritesList.setAdapter(favoritesAdapter);
		}else {
			favoritesAdapter.mFavorites.clear();
			favoritesAdapter.mFavorites.addAll(mFavorites);
			favoritesAdapter.notifyDataSetChanged();
		}
		tvFavoriteHeader.setText("Favorites("+mFavorites.size()+")");
	}
	
	/**
	 * Success means the database reported a nonzero result for the delete by code; only then is
	 * the resort removed from the fragment's list, a toast shown and the header updated from the
	 * string resource.
	 */
	public boolean deleteFavorite(ResortDetails resortDetails){
		boolean isdelSucess = false;
		if(resortDB.deleteFavoriteByResortCode(resortDetails.getCode()) != 0){
			isdelSucess = true;
	        mFavorites.remove(resortDetails);
	        favoritesAdapter.notifyDataSetChanged();
	        CustomToast.show(
					getActivity(),
					getResources()
							.getString(R.string.favorite_removed), Toast.LENGTH_LONG);
	        tvFavoriteHeader.setText(String.format(getResources().getString(R.string.favorite_title), mFavorites.size()));
		}
		return isdelSucess;
	}
	
	/**
	 * Gated on the bottom bar animations, which exist only after the layout listener has run its
	 * setup.
	 */
	private void updateFavoriteFragment(){
		if(animLayoutBottomSelectUpward != null && animLayoutBottomSelectDownward != null){
			updateListView();
			updateMap();
		}
	}
	
	@Override
	public void updateMapView() {
		super.updateMapView();
		updateMap();
	}
	
	@Override
	public void destoyMapView() {
		super.destoyMapView();
		if (fMap != null) {
			getChildFragmentManager().beginTransaction().remove(fMap).commitAllowingStateLoss();
			fMap = null;
		}
	}
	
	/**
	 * Counts the flagged resorts and slides the bar up when the count goes from zero to positive,
	 * and down when it returns to zero. Example: ticking the first resort gives count 1 with the
	 * flag false, so the bar and footer animate up and the flag becomes true.
	 */
	public void updateBottomSelectView(){
		int count = 0;
		Iterator<ResortDetails> iterator = mFavorites.iterator();
		while(iterator.hasNext()){
			ResortDetails resortDetails = iterator.next();
			if(resortDetails.isSelectedToGetaways()){
				count++;
			}
		}
		
		String strText = count+" of 100 Selected Resorts";
		
		if(count > 0){
			layoutBottomSelect.setVisibility(View.VISIBLE);
			tvSelectedNum.setText(strText);
			
			if(!isLayoutBottomSelectShowing){
				layoutBottomSelect.startAnimation(animLayoutBottomSelectUpward);
				// If the footer is missing or already has height, the flag stays false, so the
				// next update starts the bar animation again.
				if(mListFooterView != null ){
					if(mListFooterView.getHeight() == 0){
						mListFooterView.startAnimation(animListFooterUpward);
						isLayoutBottomSelectShowing = true;
					}
				}
			}
		}else {
			tvSelectedNum.setText(strText);
			if(isLayoutBottomSelectShowing){
				layoutBottomSelect.startAnimation(animLayoutBottomSelectDownward);
				if(mListFooterView != null ){
					if(mListFooterView.getHeight() > 0){
						mListFooterView.startAnimation(animListFooterDownward);
						isLayoutBottomSelectShowing = false;
					}
				}
			}
		}
	}
}
