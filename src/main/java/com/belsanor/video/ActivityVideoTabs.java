/*
 * Builds a screen of three swipeable tabs, each hosting a FragmentVideos that loads one video
 * type, and records Omniture analytics as tabs are viewed. onCreate fills the adapter with one tab
 * per entry of VIDEO_TYPES, giving each fragment its type through a Bundle, then attaches the
 * pager and the tab indicator. Page-change events and getEveryPageEVar share pageSelected and
 * omnitureHaveSentPages, so each tab position is normally reported once with eVar44 set to its
 * matching OMNITURE_REPORT_CONTENT entry.
 */
package com.belsanor.video;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belsanor.android.R;
import com.belsanor.android.util.OmnitureUtils;
import com.belsanor.getaways.GetawayBaseActivity;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityVideoTabs extends GetawayBaseActivity {
	
    public static final String VIDEO_TYPE = "videoType";

	/**
	 * Indexed by tab position, in step with VIDEO_TYPES and VIDEO_TYPES_TITLES, so the three
	 * arrays must keep the same length and order.
	 */
	private final String[] OMNITURE_REPORT_CONTENT =  { "Interval HD Home", "Interval HD Resort", "Interval HD Helpful",};

	/**
	 * Each value is passed to a tab's fragment as its VIDEO_TYPE argument; position 1 loads
	 * "RESORT".
	 */
	private final String[] VIDEO_TYPES =  {"DESTINATION", "RESORT", "TUTORIAL",};
	/**
	 * Left empty until onCreate, because the localized titles need the activity's resources.
	 */
	private String[] VIDEO_TYPES_TITLES =  new String[]{};

    TabsFragmentAdapter mAdapter;
    ViewPager mViewPager;
    TabPageIndicator mIndicator;   
    /**
     * Tab positions already reported; getEveryPageEVar adds without checking, so a position may
     * appear twice, which contains still handles.
     */
    private List<Integer> omnitureHaveSentPages = new ArrayList<Integer>();
    /**
     * Starts at 0, so a report made before any swipe uses the first tab's content.
     */
    private int pageSelected = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_video_tabs_pager);
        setTitleBar(null, R.drawable.ic_title_prev,  "Interval HD", null, 0);
        VIDEO_TYPES_TITLES = new String[]{getResources().getString(R.string.button_destination_text)
        								, getResources().getString(R.string.button_resort_text)
        								, getResources().getString(R.string.button_helpful_videos)};
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mIndicator = (TabPageIndicator)findViewById(R.id.indicator);
        // The activity is passed as the Context that getItem hands to Fragment.instantiate.
        mAdapter = new TabsFragmentAdapter(getSupportFragmentManager(), this);        
        // For i = 2 the tab gets a Bundle holding VIDEO_TYPE = "TUTORIAL", which FragmentVideos
        // reads in onActivityCreated.
        for (int i = 0; i < VIDEO_TYPES.length; i ++) {
	        Bundle b = new Bundle();
	        b.putString(VIDEO_TYPE, VIDEO_TYPES[i]);
	        mAdapter.addTab(VIDEO_TYPES_TITLES[i], FragmentVideos.class,  b);
		}
        mViewPager.setAdapter(mAdapter);
        // The indicator builds its tabs from the pager's adapter, so the adapter is set before
        // this call.
        mIndicator.setViewPager(mViewPager);
        
        // Report each tab to Omniture only the first time it is shown
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting tab 2 the first time sends event20 with eVar44 = "Interval HD Helpful"
				// and stores 2; later visits to tab 2 send nothing.
				pageSelected = position;
				if (!omnitureHaveSentPages.contains(pageSelected)) {
					Map<String,String> eVar =new HashMap<String,String>(); 
					eVar.put("eVar44", OMNITURE_REPORT_CONTENT[pageSelected]);
					omnitureHaveSentPages.add(pageSelected);
					OmnitureUtils.sendEveryPageOmnitureInfo("event20",eVar, ActivityVideoTabs.this);
				}
			}});
        
        // A limit equal to the tab count keeps every tab's fragment alive, so each loads its list
        // once instead of being rebuilt after a swipe.
        mViewPager.setOffscreenPageLimit(VIDEO_TYPES.length);
	}
	
	@Override
	protected String getEvents() {
		// The same event name that the page-change listener sends.
		return "event20";
	}

	@Override
	protected Map<String, String> getEveryPageEVar() {
		 Map<String,String> eVar =new HashMap<String,String>(); 
		 eVar.put("eVar44", OMNITURE_REPORT_CONTENT[pageSelected]);
		 omnitureHaveSentPages.add(pageSelected);
		 return eVar;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.ibtn_prev:
			finish();
			break;
		}
	}
	
	/**
	 * Keeps tabs in the order addTab was called and creates each tab's fragment from its stored
	 * class and arguments.
	 */
	public static class TabsFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Page titles are taken from here by position, not from the strings passed to addTab.
         */
        protected static final String[] CONTENT = new String[]{"Destination", "Resort", 	"Helpful Videos",};

        static final class TabInfo {
            private final Class<?> clss;
            private Bundle args;

            TabInfo(String _tag, Class<?> _class, Bundle _args) {
                clss = _class;
                args = _args;
            }
        }

        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private Context mContext;

        public TabsFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public TabsFragmentAdapter(FragmentManager fm, FragmentActivity activity) {
            super(fm);
            mContext = activity;
        }

        public void addTab(String tag, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo wraps positions past the array; position 4 gives "Resort".
            return CONTENT[position % CONTENT.length];
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Creates a new instance of the stored class with the tab's Bundle as its arguments.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        @Override
        public int getCount() {
            // Equals the number of addTab calls, three from onCreate.
            return mTabs.size();
        }
    }
}
