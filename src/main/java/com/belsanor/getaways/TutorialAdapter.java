/*
 * Supplies tutorial pages to a pager, one fragment for each added tab, built by class name with
 * the tab's tag passed as the "tag" argument.
 */
package com.belsanor.getaways;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TutorialAdapter extends FragmentPagerAdapter {

    private final ArrayList<TabInfo> mTabs = new ArrayList<TutorialAdapter.TabInfo>();
    private Context mContext;

    static final class TabInfo {

        final String tag;
        final Class<?> clss;

        TabInfo(String _tag, Class<?> _class) {
            tag = _tag;
            clss = _class;
        }
    }

    public TutorialAdapter(FragmentManager fm, FragmentActivity activity) {
        super(fm);
        mContext = activity;
    }

    /**
     * Does not call notifyDataSetChanged, so a pager already showing this adapter does not see the
     * new tab until it is notified.
     */
    public void addTab(String tag, Class<?> clss) {
        TabInfo info = new TabInfo(tag, clss);
        mTabs.add(info);
    }

    @Override
    public Fragment getItem(int i) {
        TabInfo info = mTabs.get(i);

        Bundle args = new Bundle();
        args.putString("tag", info.tag);

        // Fragment.instantiate needs a public no-argument constructor. FragmentPagerAdapter calls
        // getItem only when it has no fragment yet for that position.
        return Fragment.instantiate(mContext, info.clss.getName(), args);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }
}
