/*
 * Shows a two-page tutorial in a ViewPager with a circle indicator, and sends an analytics event
 * for each page the user lands on. onCreate builds the adapter with two tabs, both backed by
 * FragmentTutorial. It then binds the adapter to the pager and attaches the indicator. Page-change
 * callbacks arrive through the indicator, and selecting page 0 or 1 sends event20 with eVar44 set
 * to that page's report name. getEvents and getEveryPageEVar override base-class hooks and return
 * the same event and the first page's value.
 */
package com.belsanor.getaways;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.belsanor.android.R;
import com.belsanor.android.util.OmnitureUtils;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.HashMap;
import java.util.Map;

public class ActivityTutorialCircles extends GetawayBaseActivity {
	
	 private boolean isShow;
	ViewPager mPager;
	PageIndicator mIndicator;
	TutorialAdapter mTutorialAdapter;
	public ActivityTutorialCircles() {
		super();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected String getOmnitureReportName() {
		return "Tutorial AOI 1";
	}
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_circles);
		
		mTutorialAdapter = new TutorialAdapter(getSupportFragmentManager(),this);
		mTutorialAdapter.addTab("first",FragmentTutorial.class);
		mTutorialAdapter.addTab("second",FragmentTutorial.class);
		
		mPager = (ViewPager)findViewById(R.id.tutorial_pager);
		mPager.setAdapter(mTutorialAdapter);
		// With only two pages, a limit of 1 keeps both fragments alive whichever page is showing.
		mPager.setOffscreenPageLimit(1);
		
		mIndicator = (CirclePageIndicator)findViewById(R.id.tutorial_indicator);
		mIndicator.setViewPager(mPager);
		
		// The listener is set on the indicator, not the pager, after the indicator has been bound
		// to the pager on the line above.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int arg0) {
			Map<String, String> mValue = new HashMap<String, String>();
			// Only positions 0 and 1 exist because two tabs were added; any other position would
			// send nothing.
			switch(arg0){
			case 0:
				mValue.put("eVar44","Tutorial AOI 1");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, 
		        		ActivityTutorialCircles.this);
				break;
			case 1:
				mValue.put("eVar44","Tutorial AOI 2");
				OmnitureUtils.sendEveryPageOmnitureInfo("event20", mValue, 
		        		ActivityTutorialCircles.this);
				break;
			}
		}});
	}

	@Override
	protected String getEvents() {
		return "event20";
	}

	@Override
	protected Map<String, String> getEveryPageEVar() {
		Map<String, String> mValue = new HashMap<String, String>();
		mValue.put("eVar44","Tutorial AOI 1");
		return mValue;
	}
}
