/*
 * Serves a caller-supplied list of fragments to a pager by position, with the count taken from the
 * list size, so list order fixes page indices; Updater casts getItem(1) to SettingFragment and
 * relies on that order.
 */
package app.live.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class PageAdapter extends FragmentPagerAdapter {
    public final List<Fragment> pages;
    public Fragment userFragment;

    public PageAdapter(FragmentManager fm, List<Fragment> pages) {
        super(fm);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
