/*
 * Supplies Home's three pages to a ViewPager by position, creating a new fragment each time the
 * pager asks for one.
 */
package unnamed;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Home's pages: 0 Wi-Fi, 1 speed test, 2 settings. Only the page shown is resumed.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    public HomePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 falls through to SettingsFragment. getCount limits
        // positions to 0 through 2.
        if (position == 0) {
            return new WifiFragment();
        } else if (position == 1) {
            return new SpeedTestFragment();
        }
        return new SettingsFragment();
    }

    @Override
    public int getCount() {
        return 3;
    }
}
