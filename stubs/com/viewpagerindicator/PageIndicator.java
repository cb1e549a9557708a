// Stand-in for ViewPagerIndicator 2.4.1's PageIndicator (its apklib does not compile against SDK 35):
// an indicator that becomes its ViewPager's page listener and passes the events on.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
