/*
 * Supplies the three search pages to a ViewPager, one page per title given to the constructor.
 */
package com.rallavio.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallavio.view.fragment.FavorTagFragment;
import com.rallavio.view.fragment.GroupingTagFragment;

/**
 * 三页：收藏、已组群、组群中
 */
public class SearchFragmentAdapter extends FragmentPagerAdapter {
    private final String[] mTitles;

    public SearchFragmentAdapter(FragmentManager fm, String favorTitle, String groupedTitle, String groupingTitle) {
        // With this behavior only the current page's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mTitles = new String[]{favorTitle, groupedTitle, groupingTitle};
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets a FavorTagFragment, and every other position, both 1 and 2, gets a
        // GroupingTagFragment, newly created on each call.
        return position == 0 ? new FavorTagFragment() : new GroupingTagFragment();
    }

    @Override
    public int getCount() {
        // Follows the title array, which always holds three entries.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
