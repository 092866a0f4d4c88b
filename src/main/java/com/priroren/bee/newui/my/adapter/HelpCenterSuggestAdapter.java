/*
 * Feeds a view pager two fragments and their tab titles. The page count and each title come
 * straight from the titles array, while getItem only tells position 0 apart from every other
 * position.
 */
package com.priroren.bee.newui.my.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.priroren.bee.newui.my.fragment.HelpCenterCommitSuggestFragment;
import com.priroren.bee.newui.my.fragment.HelpCenterMineSuggestFragment;

/**
 * The two help-centre pages: page 0 submits a suggestion, page 1 lists the user's own ones. Both
 * fragments get the hosting activity as their context.
 */
public class HelpCenterSuggestAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final String[] titles;

    public HelpCenterSuggestAdapter(FragmentManager fm, Context context, String[] titles) {
        super(fm);
        this.context = context;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the own-suggestions fragment, so a titles array longer
        // than two repeats that page rather than failing.
        if (position == 0) {
            return HelpCenterCommitSuggestFragment.getInstance(context);
        }
        return HelpCenterMineSuggestFragment.getInstance(context);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
