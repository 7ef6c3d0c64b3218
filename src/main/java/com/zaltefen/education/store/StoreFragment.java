/*
 * Hosts the store's pages in a ViewPager with a tab strip, filled by StorePagerAdapter. Callers
 * pick a page by menu index through selectMenuItem, which maps the index through getMenuPosition.
 * If the pager does not exist yet, the index is kept and applied in onCreateView. Each selected
 * page is written to Config.storePageIndex. When the host is a HomeActivity, the toolbar elevation
 * is turned off while this fragment is resumed and turned back on when it pauses.
 */
package com.zaltefen.education.store;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltefen.config.Config;
import com.zaltefen.education.R;
import com.zaltefen.education.home.HomeActivity;
import com.zaltefen.global.baseclass.BaseFragment;
import com.astuetz.PagerSlidingTabStrip;

public class StoreFragment extends BaseFragment {

    protected StorePagerAdapter pagerAdapter;
    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    /**
     * The menu index waiting for the pager; it stays 0 unless selectMenuItem runs before
     * onCreateView.
     */
    private int selectedMenuItem;

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int position) {
            // The selected page is kept in a static config field rather than in this fragment.
            Config.storePageIndex = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }
    };

    /**
     * Before onCreateView has created the pager, the index is kept and shown when it is made. The
     * index goes through getMenuPosition, and a negative result shows a toast instead of moving.
     */
    public void selectMenuItem(int index) {
        if (pager != null) {
            int position = getMenuPosition(index);
            if (position >= 0) {
                pager.setCurrentItem(position);
            } else
                toast("Menu exception");
        } else
            selectedMenuItem = index;
    }

    /**
     * Unlike selectMenuItem, this takes a pager position directly and does nothing before the
     * pager exists.
     */
    public void selectPage(int page) {
        if (pager != null)
            pager.setCurrentItem(page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_store_home, container,
                false);
        pager = (ViewPager) view.findViewById(R.id.pager2);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabStrip);

        pagerAdapter = new StorePagerAdapter(getChildFragmentManager());

        // Keeps up to six pages on each side of the current one alive, so their fragments are not
        // torn down while swiping.
        pager.setOffscreenPageLimit(6);
        pager.setAdapter(pagerAdapter);
        tabStrip.setTextColor(getResources().getColor(R.color.app_header_menu));
        tabStrip.setViewPager(pager);
        // Here a negative mapped position falls back to the first page instead of showing a toast.
        pager.setCurrentItem(Math.max(getMenuPosition(selectedMenuItem), 0));
        // The listener is set on the tab strip, which takes over the pager's page-change events
        // once it is bound to the pager.
        tabStrip.setOnPageChangeListener(pageChangeListener);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Elevation comes back whenever this fragment stops being resumed, undoing the change made
        // in onResume.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setToolbarElevation(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).setToolbarElevation(false);
        }
    }
}
