/*
 * Supplies the store's pages from fixed arrays of page fragments and matching titles. The order
 * and number of pages come from the pager_menu integer array resource. Each position is looked up
 * in menuOrder, and that value indexes both arrays, so fragments and titles must stay aligned
 * entry by entry. A value past the arrays' ends gives a blank Fragment and a "page N" title.
 */
package com.zaltefen.education.store;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zaltefen.config.App;
import com.zaltefen.education.R;
import com.zaltefen.education.library.LibraryFragment;
import com.zaltefen.education.store.course.TopFragment;
import com.zaltefen.education.store.featured.CampaignFragment;
import com.zaltefen.education.store.featured.FeaturedFragment;
import com.zaltefen.education.store.featured.FeaturedFragmentPlayBox;
import com.zaltefen.education.store.institute.InstituteFragment;
import com.zaltefen.education.store.lesson.LessonFragment;
import com.zaltefen.education.store.subject.SubjectFragment;
import com.zaltefen.education.store.tutor.TutorFragment;

public class StorePagerAdapter extends FragmentPagerAdapter {

    /**
     * Made once per adapter, so getItem returns the same instance for a given index.
     */
    Fragment fragments[] = {
            new FeaturedFragment(),
            new LessonFragment(),
            new TutorFragment(),
            new SubjectFragment(),
            new InstituteFragment(),
            new LibraryFragment(),
            new TopFragment(),
            new CampaignFragment(),
            new FeaturedFragmentPlayBox(),
    };

    /**
     * Read through App.appContext when the adapter is built, so that context must already be set.
     * The last entry reuses the feature title.
     */
    String titles[] = {
            App.appContext.getString(R.string.pager_menu_feature),
            App.appContext.getString(R.string.pager_menu_lesson),
            App.appContext.getString(R.string.pager_menu_tutor),
            App.appContext.getString(R.string.pager_menu_subject),
            App.appContext.getString(R.string.pager_menu_institute),
            App.appContext.getString(R.string.pager_menu_library),
            App.appContext.getString(R.string.pager_menu_topchart),
            App.appContext.getString(R.string.pager_menu_campaign),
            App.appContext.getString(R.string.pager_menu_feature)
    };

    /**
     * Equals menuOrder.length, so the resource alone decides how many pages appear.
     */
    int count = 0;

    // indexes into fragments and titles, in display order
    int[] menuOrder;

    public StorePagerAdapter(FragmentManager fm) {
        super(fm);
        menuOrder = App.appContext.getResources().getIntArray(R.array.pager_menu);
        count = menuOrder.length;
    }

    @Override
    public Fragment getItem(int position) {
        // With pager_menu {1, 0, 12}, position 0 gives LessonFragment and position 1 gives
        // FeaturedFragment. Position 2 gives a new empty Fragment, because 12 is past the nine
        // entries.
        return menuOrder[position] < fragments.length ? fragments[menuOrder[position]]
                : new Fragment();
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With the same example, position 2 is titled "page 2".
        return menuOrder[position] < titles.length ? titles[menuOrder[position]]
                : String.format("page %d", position);
    }
}
