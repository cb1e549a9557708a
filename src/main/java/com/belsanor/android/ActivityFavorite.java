/*
 * Shows the user's saved favorite resorts in a list sorted by name. Each row can be checked for a
 * getaway search, swiped left to reveal a delete button, or tapped to open the resort's details.
 * Favorites and their check states live in the resort database, and the selection count, the
 * bottom bar and every outgoing selection are reread from there, so each check change is written
 * to the database first. When launched with extras carrying selected resort codes from a
 * destination page, it seeds the check states from those codes, keeps the codes that match no
 * favorite separately, and sends the merged selection back instead of starting a search. Leaving
 * through the bottom button clears the stored check states.
 */
package com.belsanor.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belsanor.android.dao.ResortDetails;
import com.belsanor.android.provider.ResortDatebase;
import com.belsanor.android.util.Constants;
import com.belsanor.android.util.LogUtils;
import com.belsanor.animation.AnimListFooter;
import com.belsanor.getaways.ActivityGetawaySearch;
import com.belsanor.getaways.GetawayBaseActivity;
import com.belsanor.getaways.TierType;
import com.belsanor.map.ActivityResortsGoogleMap;
import com.belsanor.view.CustomToast;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityFavorite extends GetawayBaseActivity {
	ListView favoritesList;
	FavoritesAdapter favoritesAdapter;
	List<ResortDetails> mFavorites;
	private ImageButton ibtnPrev;
	private ImageButton ibtnNext;
	private PopupWindow m_popupWindow;
	private Button btnSelected;
	private RelativeLayout layoutBottomSelect;
	private TextView tvSelectedNum;
	private boolean isLayoutBottomSelectShowing = false;
	
	private AnimLayoutBottomSelect animLayoutBottomSelectUpward;
	private AnimLayoutBottomSelect animLayoutBottomSelectDownward;
	private AnimListFooter animListFooterDownward;
	private AnimListFooter animListFooterUpward;
	private View mListFooterView;
	
	private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
	private ViewTreeObserver vtobs;
	
	TextView btn_resort_favorite_browse;
	TextView btn_resort_favorite_nearby;
	TextView btn_resort_favorite_map;
	
	/**
	 * Codes currently selected: the checked favorites plus, in destination mode, the destination
	 * picks that are not favorites. updateSelectedResortCodes rebuilds it before each use.
	 */
	List<String> mListSelectedResortCodes = new ArrayList<String>();
	/**
	 * Starts as the full incoming destination list, and onCreate removes each code that matches a
	 * favorite, so only non-favorite picks remain.
	 */
	List<String> mListSelectedDestinationNotFavorite = new ArrayList<String>();
	/**
	 * One flag per list row. True means the row shows its checkbox; false means it was swiped to
	 * show the delete button. updateListView refills it with true, so rebuilding the list undoes
	 * every swipe.
	 */
	List<Boolean>mListToLeft = new ArrayList<Boolean>();
	/**
	 * Results for both request codes are handled the same way in onActivityResult.
	 */
	private final int REQUEST_FAVORITE_MAP = 99;
	private final int REQUEST_DETAILS = 100;
	private ResortDatebase resortDB;
	
	private List<String> mSelectedResortsFromDestination = new ArrayList<String>() ;
	private boolean isFromDestination = false;
	/**
	 * Count of incoming destination codes that are not favorites. For example, 5 incoming codes
	 * with 2 of them among the favorites leaves 3, and those 3 count toward the selection limit.
	 */
	private int numSelectedFromDestination = 0;
	Animation animation_left;
    Animation animation_right;

	// sorts resorts by name, A to Z
	Comparator<? super ResortDetails> compare_name_a_z = new Comparator<ResortDetails>() {
		@Override
		public int compare(ResortDetails lhs, ResortDetails rhs) {
			return Collator.getInstance().compare(lhs.getName(), rhs.getName());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_favorite);
		setTitleBar(null, R.drawable.ic_title_prev, "Favorites", null, R.drawable.ic_menu_moreoverflow_normal_holo_dark);
		resortDB = new ResortDatebase(this);

		layoutBottomSelect = (RelativeLayout)findViewById(R.id.layout_bottom_select);
		tvSelectedNum = (TextView) findViewById(R.id.tv_select_bottom);
		btnSelected = (Button)findViewById(R.id.btn_select_done);
		btnSelected.setText(R.string.button_find_getaways);
		btnSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In normal mode the checked favorite codes, reread from the database, go to the
				// getaway search, through the login screen when signed out. In destination mode
				// the merged selection is returned to the caller instead.
				if (!isFromDestination) {
					Intent intent = new Intent(ActivityFavorite.this, ActivityGetawaySearch.class);
					intent.putExtra("selectedResorts", (Serializable)getFavoriteSelectedResortCodes(resortDB.getFavorites()));

					if (app.isLoggedIn()) {
						isMemberShipSelected(intent);
					} else {
						showLogin(intent);
					}
					// Stored check states are wiped right after the search is started, so the next
					// visit begins with nothing checked.
					removeFavoriteCheckState();
				}else{
					goBackToDestination();
				}
			}
		});

		favoritesList = (ListView)findViewById(R.id.list);
		mFavorites = resortDB.getFavorites();

		ibtnPrev = (ImageButton) this.findViewById(R.id.ibtn_prev);
		ibtnPrev.setOnClickListener(new ImageViewOnClickListener());
		ibtnNext = (ImageButton) this.findViewById(R.id.ibtn_next);
		ibtnNext.setOnClickListener(new SearchButtonOnClickListener());

		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			isFromDestination = bundle.getBoolean("isFromDestination", false);
			// Destination mode: each favorite's check state is overwritten in the database to
			// match the incoming codes, so checks left from an earlier visit do not survive.
			mSelectedResortsFromDestination = (List<String>)bundle.getSerializable("selectedResortCodes");
			mListSelectedDestinationNotFavorite.addAll(mSelectedResortsFromDestination);
			numSelectedFromDestination = mSelectedResortsFromDestination.size();
			mFavorites = resortDB.getFavorites();
			if (resortDB != null) {
				for (int i = 0; i < mFavorites.size(); i++) {
					ResortDetails resortDetails = mFavorites.get(i);
					// set check states from destination page
					if (resortDetails.getCode() != null && mSelectedResortsFromDestination.contains(resortDetails.getCode())) {
						resortDetails.setSelectedToGetaways(true);
						// Each favorite found in the incoming list lowers the non-favorite count
						// and leaves the non-favorite list. For example, codes A, B, C with only B
						// a favorite leaves A and C and a count of 2.
						numSelectedFromDestination--;
						resortDB.updateFavoriteCheckState(resortDetails);
						mListSelectedDestinationNotFavorite.remove(resortDetails.getCode());
					} else {
						resortDetails.setSelectedToGetaways(false);
						resortDB.updateFavoriteCheckState(resortDetails);
					}
				}
			}
		}
		updateListView();
		updateLayoutBottomSelect();
		
		animation_left = AnimationUtils.loadAnimation(this, R.anim.alerts_translate_left);
        animation_right = AnimationUtils.loadAnimation(this, R.anim.alerts_translate_right);
	}
	
	/**
	 * Watches layouts of the bottom bar. On the first pass where the bar has a measured height, it
	 * builds the bar animations and an invisible, zero-height list footer whose animations use the
	 * bar's height. It then collapses the bar to height 0, makes it visible and refreshes the
	 * screen. Any later layout pass removes the listener.
	 */
	private void initData(){
		vtobs = layoutBottomSelect.getViewTreeObserver();
		onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				log("onGlobalLayout()");
				// A null footer means setup has not run yet; a height of 0 means the bar has not
				// been measured, and the animations need its real height.
				if (mListFooterView == null && layoutBottomSelect.getHeight() > 0) {
					animLayoutBottomSelectUpward = new AnimLayoutBottomSelect(layoutBottomSelect, true);
					animLayoutBottomSelectDownward = new AnimLayoutBottomSelect(layoutBottomSelect, false);
					LogUtils.e("animLayoutBottomSelectUpward is not null");
					if (mListFooterView == null) {
						mListFooterView = new View(ActivityFavorite.this);
						// The footer starts with no height, so it takes no space until its
						// animation grows it to the bar's height and keeps the last row from being
						// hidden behind the bar.
						mListFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
						mListFooterView.setVisibility(View.INVISIBLE);
						animListFooterDownward = new AnimListFooter(mListFooterView, layoutBottomSelect.getHeight(), false);
						animListFooterUpward = new AnimListFooter(mListFooterView, layoutBottomSelect.getHeight(), true);
						LogUtils.e("animListFooterUpward is not null");
						// Adds the footer only if the list has none, so a second setup cannot
						// stack footers.
						if (favoritesList.getFooterViewsCount() == 0) {
							favoritesList.addFooterView(mListFooterView);
						}
					}

					RelativeLayout.LayoutParams paramsLayoutBottomSelect = (RelativeLayout.LayoutParams) layoutBottomSelect.getLayoutParams();
					paramsLayoutBottomSelect.height = 0;
					layoutBottomSelect.setLayoutParams(paramsLayoutBottomSelect);
					layoutBottomSelect.setVisibility(View.VISIBLE);
					updateListView();
					updateLayoutBottomSelect();
				} else {
					// The observer saved earlier may no longer be alive after layout changes, so a
					// fresh one is fetched before removal.
					if (!vtobs.isAlive()) {
						vtobs = layoutBottomSelect.getViewTreeObserver();
					}

					if (vtobs.isAlive()) {
						// Before Jelly Bean the removal method had its older name, so the call is
						// chosen by the running API level.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							vtobs.removeGlobalOnLayoutListener(onGlobalLayoutListener);
						} else {
							vtobs.removeOnGlobalLayoutListener(onGlobalLayoutListener);
						}
						log("onGlobalLayoutListener removed");
					}
				}
			}
		};

		if (vtobs.isAlive()) {
			vtobs.addOnGlobalLayoutListener(onGlobalLayoutListener);
		}
	}
	
	/**
	 * Rebuilds the merged codes and returns them as the result, then clears the stored check
	 * states before finishing.
	 */
	private void goBackToDestination(){
		Intent i = new Intent();
	    Bundle bSelect = new Bundle();
	    updateSelectedResortCodes();
		bSelect.putSerializable("selectedResortCodes",(Serializable)mListSelectedResortCodes);
		i.putExtras(bSelect);
		setResult(RESULT_OK,i);
		removeFavoriteCheckState();
		finish();
	}

	private void removeFavoriteCheckState(){
		resortDB.deleteFavoriteCheckStateRow();
	}

	/**
	 * Resets one swipe flag per favorite, sorts the shared list in place by name and installs a
	 * new adapter over that same list, so row positions and swipe-flag indexes line up.
	 */
	private void updateListView() {
		setTitle("Favorites("+ mFavorites.size() + ")");
		mListToLeft.clear();
		if (mFavorites != null) {
			for (int i = 0; i < mFavorites.size(); i++) {
				this.mListToLeft.add(true);
			}
			Collections.sort(mFavorites, compare_name_a_z);
			favoritesAdapter = new FavoritesAdapter(this, mFavorites);
			favoritesList.setAdapter(favoritesAdapter);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Fixed page identifiers handed to GetawayBaseActivity through this and the next two
	 * overrides.
	 */
	@Override
	protected String getEvents() {
		return "event20";
	}

	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44", "Favorites Home");
		return mValue;
	}

	@Override
	protected String getOmnitureReportName() {
		return "Favorites Home";
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
		switch (requestCode) {
			case REQUEST_FAVORITE_MAP:
			case REQUEST_DETAILS: {
				LogUtils.e("receive onActivity Result");
				if (resultCode == RESULT_OK){
					LogUtils.e("receive onActivity Result and update the bottom view");
					mFavorites = resortDB.getFavorites();
					if (mFavorites != null) {
						updateListView();
						updateLayoutBottomSelect();
					}
		    	}
		    }
		    break;
		    default:
			    break;
		}
	}

	/**
	 * Deletes by resort code and treats a nonzero return as success. On success it removes the
	 * item from the list the adapter shares, refreshes the rows, shows a toast, retitles with the
	 * remaining count and invalidates the menu. A zero return yields false and leaves the list as
	 * is.
	 */
	public boolean deleteFavorite(ResortDetails resortDetails) {
		boolean flag=true;
		int id=0;
		id=resortDB.deleteFavoriteByResortCode(resortDetails.getCode());
		if(id!=0){
			mFavorites.remove(resortDetails);
			favoritesAdapter.notifyDataSetChanged();
			CustomToast.show(ActivityFavorite.this, getResources().getString(R.string.favorite_removed), Toast.LENGTH_LONG);
			setTitle(String.format(getResources().getString(R.string.favorite_title),mFavorites.size()));
			ActivityCompat.invalidateOptionsMenu(ActivityFavorite.this);
		}else{
			flag=false;
		}
		return flag;
	}

	/**
	 * Collects, in list order, the codes of the favorites flagged as selected. A null list gives
	 * an empty result.
	 */
	private List<String> getFavoriteSelectedResortCodes(List<ResortDetails> mFavorites) {
		List<String> mFavoriteResortCodes = new ArrayList<String>();
		if (mFavorites != null) {
			for (ResortDetails rd : mFavorites) {
				if (rd.isSelectedToGetaways()) {
					mFavoriteResortCodes.add(rd.getCode());
				}
			}
		}
		return mFavoriteResortCodes;
	}
	
	/**
	 * Binds favorites to rows using the activity's own list object, so removals in deleteFavorite
	 * appear after notifyDataSetChanged.
	 */
	class FavoritesAdapter extends BaseAdapter {
		private List<ResortDetails> mFavorites;
		private int mLayout;
		private Context mContext;
		
		public FavoritesAdapter(ActivityFavorite context, List<ResortDetails> list) {
			mFavorites = list;
			mLayout = R.layout.browse_item_listview_favorite;
			mContext = context;
		}

		@Override
		public int getCount() {
			return mFavorites.size();
		}

		@Override
		public ResortDetails getItem(int index) {
			return mFavorites.get(index);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Views are looked up once per inflated row and reused through the tag when the list
			// recycles the row.
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layoutInflater.inflate(mLayout, null);
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) convertView.findViewById(R.id.resort_title);
				viewHolder.label = (TextView) convertView.findViewById(R.id.resort_label);
				viewHolder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
				// The resort to delete comes from the tag set on each bind, so a recycled row
				// deletes the resort it currently shows. Afterward the list and bar are rebuilt,
				// which also resets every swipe flag.
				viewHolder.tvDel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						if(mContext instanceof ActivityFavorite){
							((ActivityFavorite)mContext).deleteFavorite((ResortDetails)v.getTag());
						}
						ActivityFavorite.this.mListToLeft.remove(position);
						updateListView();
						updateLayoutBottomSelect();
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
			
			if (viewHolder != null) {
				final ResortDetails resortDetails = mFavorites.get(position);
				if (resortDetails != null) {
					viewHolder.title.setText(resortDetails.getName());
					viewHolder.label.setText(resortDetails.getCity());
					
					// A null or empty URL shows a fixed placeholder image. Otherwise the URL is
					// loaded, and on failure the view switches to FIT_XY so the fallback fills it.
					if (resortDetails.getUrl() == null || "".equals(resortDetails.getUrl())) {
						ImageLoader.getInstance().displayImage("http://resorts.example/images/not_available.jpg", viewHolder.item);
					} else {
						ImageLoader.getInstance().displayImage(resortDetails.getUrl(), viewHolder.item, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingFailed(String imageUri, View view,	FailReason failReason) {
								super.onLoadingFailed(imageUri, view, failReason);
								((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
							}
						});
					}
					
					if (resortDetails.getAllInclusive()) {
						viewHolder.ivIconAllInclusive.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ivIconAllInclusive.setVisibility(View.GONE);
					}
					
					if (resortDetails.getGolf()) {
						viewHolder.ivIconGolf.setVisibility(View.VISIBLE);
					} else {
						viewHolder.ivIconGolf.setVisibility(View.GONE);
					}
					
					viewHolder.tvIcon.setText(resortDetails.getCode());
						
					// The tier badge appears only when TierType recognises the resort's tier key;
					// otherwise it is removed from layout.
					if (TierType.getTierTypeByKey(resortDetails.getTier()) != null) {
						viewHolder.tvIconImg.setImageResource(TierType.getTierTypeByKey(resortDetails.getTier()).getImgsrc());
						viewHolder.tvIconImg.setVisibility(View.VISIBLE);
					} else {
						viewHolder.tvIconImg.setVisibility(View.GONE);
					}

					// The old listener is removed before setChecked. Otherwise restoring a
					// recycled row's state would fire the previous resort's listener and write
					// that state to the database.
					viewHolder.chkBox.setOnCheckedChangeListener(null);
					viewHolder.chkBox.setChecked(resortDetails.isSelectedToGetaways());
					viewHolder.chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							// send current resortDetails with 'isChecked' to db
							if (isChecked) {
								// The limit counts checked favorites plus, in destination mode,
								// the non-favorite destination picks. For example, if the limit
								// were 100, then 97 checked favorites plus 3 destination-only
								// codes make 100, so the new check is undone.
								int selectedSize = 0;
								for (ResortDetails rd : mFavorites) {
									if (rd.isSelectedToGetaways()) {
										selectedSize++;
									}
								}
								if (selectedSize + (isFromDestination?numSelectedFromDestination:0) >= Constants.MAX_NUM_OF_SELECTIVE_RESORTS) {
									// Undoing the check fires this listener again with false,
									// which stores the unchecked state and refreshes the bar
									// before the error dialog appears.
									buttonView.setChecked(!isChecked);
									showError(getResources().getString(R.string.search_getaway_limit_reached),
												getResources().getString(R.string.search_create_limit), "limit");
									return;
								}
							}

							// Unchecking skips the limit test and is always stored.
							resortDetails.setSelectedToGetaways(isChecked);
							resortDB.updateFavoriteCheckState(resortDetails);
							updateLayoutBottomSelect();
						}
					});
					viewHolder.tvDel.setTag(resortDetails);
				}
				// A new detector is created on every bind, so a single tap opens the resort the
				// row currently shows.
				final GestureDetector gestureDetector = new GestureDetector(mContext, new SingleTap(resortDetails));
				
				// Visibility is restored from the swipe flag because a recycled view still shows
				// the last row's state.
				if(!mListToLeft.get(position)){
					viewHolder.tvDel.setVisibility(View.VISIBLE);
          viewHolder.chkBox.setVisibility(View.GONE);
				}else{
					viewHolder.tvDel.setVisibility(View.INVISIBLE);
          viewHolder.chkBox.setVisibility(View.VISIBLE);
				}
				final ViewHolder viewHolder2 = viewHolder;
				// horizontal swipes toggle between the checkbox and the delete button
				convertView.setOnTouchListener(new View.OnTouchListener(){
          float lastX;
          @Override
          public boolean onTouch(View v, MotionEvent event) {
              // Events the detector reports as handled stop here; the rest fall through to swipe
              // tracking.
              boolean gestureResult = gestureDetector.onTouchEvent(event);
              if(gestureResult){
                  return true;
              }
              if(event.getAction() == MotionEvent.ACTION_DOWN) {
                  lastX = event.getRawX();
              } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
                  // Swipes are measured in raw screen pixels from the down point. For example,
                  // going down at x=300 and moving to 275 gives 25, which is more than 20, so
                  // delete is revealed. Moving back to 325 gives -25 and restores the checkbox.
                  // Each flag test keeps one swipe from toggling twice.
                  if((lastX - event.getRawX()) > 20 && mListToLeft.get(position)) { 
                      viewHolder2.chkBox.setVisibility(View.GONE);
                      viewHolder2.tvDel.setVisibility(View.VISIBLE);
                      viewHolder2.tvDel.startAnimation(animation_right);
                      mListToLeft.set(position, false);
                  }else if((lastX - event.getRawX()) < -20 && !mListToLeft.get(position)){
                      viewHolder2.chkBox.setVisibility(View.VISIBLE);
                      viewHolder2.tvDel.setVisibility(View.GONE);
                      viewHolder2.chkBox.startAnimation(animation_left);
                      mListToLeft.set(position, true);
                  }
              }
              // Returning false lets the list keep receiving the touch, so vertical scrolling
              // still works.
              return false;
          }
      });
			}
			return convertView;
		}
	}

	
	/**
	 * Opens the details screen for its resort. It passes the name, the code, the object itself,
	 * favorite-origin markers and the merged selected codes, and waits for REQUEST_DETAILS so the
	 * return can trigger a refresh.
	 */
	private class SingleTap extends GestureDetector.SimpleOnGestureListener {
		private ResortDetails resortDetails;

		public SingleTap(ResortDetails resortDetails) {
			this.resortDetails = resortDetails;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			Intent intent = new Intent(ActivityFavorite.this, ActivityDetails.class);
			Bundle bundle = new Bundle();
			bundle.putString("resortTitle", resortDetails.getName());
			bundle.putString("resortCode", resortDetails.getCode());
			bundle.putString("tagFavorite", "favorite");
			bundle.putBoolean("isFromFavorite", true);
			// 向detail页面传值 可以把resort对象传递给detail对象
			bundle.putSerializable("selectedResortDetails2ActivityDetails",resortDetails);
			//show isSlected from Getaway Search
			updateSelectedResortCodes();
			bundle.putSerializable("selectedResortCodes", (Serializable)mListSelectedResortCodes);
			intent.putExtras(bundle);
			startActivityForResult(intent, REQUEST_DETAILS);
			return true;
		}
	}

	static class ViewHolder {
		RelativeLayout tvIconType;
		TextView tvDel;
		TextView tvIcon;
		ImageView tvIconImg;
		ImageView ivIconAllInclusive;
		ImageView ivIconGolf;
		TextView title;
		TextView label;
		ImageView item;
		CheckBox chkBox ;
	}

	/**
	 * Going back finishes the screen without clearing the stored check states.
	 */
	class ImageViewOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	class SearchButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A second tap on the overflow button only closes the open menu.
			if (m_popupWindow != null && m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
				return;
			}
			View view = getLayoutInflater().inflate(R.layout.menu_resort_title, null);
			// The menu is rebuilt on each open. The favorites entry is hidden and browse is shown,
			// since this screen is the favorites page.
			view.findViewById(R.id.menu_resort_favorites).setVisibility(View.GONE);
			btn_resort_favorite_browse = (TextView) view.findViewById(R.id.btn_resort_browse);
			view.findViewById(R.id.menu_resort_browse).setVisibility(View.VISIBLE);
			btn_resort_favorite_nearby = (TextView) view.findViewById(R.id.btn_resort_nearby);
			btn_resort_favorite_map = (TextView) view.findViewById(R.id.btn_resort_map);
			LinearLayout layoutMenuMap = (LinearLayout) view.findViewById(R.id.menu_resort_map);
			// The map entry appears only when at least one favorite exists.
			if (mFavorites.size() < 1) {
				layoutMenuMap.setVisibility(View.GONE);
			} else {
				layoutMenuMap.setVisibility(View.VISIBLE);
			}
			// 创建一个PopuWidow对象
			m_popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
			m_popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
			m_popupWindow.setOutsideTouchable(true);// 触摸popupwindow外部，popupwindow消失。这个要求你的popupwindow要有背景图片才可以成功，如上
			m_popupWindow.showAsDropDown(ibtnNext, 0, 0);

			btn_resort_favorite_browse.setOnClickListener(new BrowseTextOnClickListener());
			btn_resort_favorite_nearby.setOnClickListener(new NearbyTextOnClickListener());
			btn_resort_favorite_map.setOnClickListener(new MapTextOnClickListener());
		}
	}

	class MapTextOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(ActivityFavorite.this,ActivityResortsGoogleMap.class);
			Bundle b = new Bundle();
			b.putSerializable("isFromFavorite", true);
			// In destination mode the map receives only the destination picks that are not
			// favorites, plus the mode flag.
			if(isFromDestination){
				b.putSerializable("selectedResortCodes", (Serializable)mListSelectedDestinationNotFavorite);
				b.putSerializable("isFromDestination", true);
			}
			i.putExtras(b);
			startActivityForResult(i, REQUEST_FAVORITE_MAP);
			if (m_popupWindow != null && m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
				return;
			}
		}
	}

	class NearbyTextOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Started without a result, so returning from this screen does not reload favorites.
			Intent intent1 = new Intent();
			intent1.setClass(ActivityFavorite.this,ActivityNearby.class);
			startActivity(intent1);
			if (m_popupWindow != null && m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
			}
		}

	}

	// 跳到Browse页面
	class BrowseTextOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ActivityFavorite.this,ActivityRDBrowse.class);
			startActivity(intent);
			// This screen is finished after starting browse, so back from browse does not return
			// here.
			finish();
			if (m_popupWindow != null && m_popupWindow.isShowing()) {
				m_popupWindow.dismiss();
			}
		}
	}

	/**
	 * Built from the database rather than the in-memory list. For example, 2 checked favorites
	 * plus 3 destination-only codes give 5 codes.
	 */
	private void updateSelectedResortCodes(){
		mListSelectedResortCodes.clear();
		//get the selected favorites
		mListSelectedResortCodes.addAll(getFavoriteSelectedResortCodes(resortDB.getFavorites()));
		//when coming from the destination page, also include its selections that are not favorites
		if(isFromDestination){
			mListSelectedResortCodes.addAll(mListSelectedDestinationNotFavorite);
		}	
	}
	
	private void updateLayoutBottomSelect() {
		updateSelectedResortCodes();

		// The bar text reads "N of 100 Selected Resorts", where N is the merged count. With N at 0
		// the bar becomes INVISIBLE and still keeps its space in the layout.
		String strText = mListSelectedResortCodes.size() + " of 100 Selected Resorts";
		if (mListSelectedResortCodes.size() > 0) {
			tvSelectedNum.setText(strText);
			if (!isLayoutBottomSelectShowing) {
				layoutBottomSelect.setVisibility(View.VISIBLE);
			}
		} else {
			tvSelectedNum.setText(strText);
			layoutBottomSelect.setVisibility(View.INVISIBLE);
		}
	}
}
