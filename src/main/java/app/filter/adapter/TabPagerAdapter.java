package app.filter.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.gallery.ImageGalleryFragment;
import app.gallery.VideoGalleryFragment;

/**
 * Pager adapter for the creations screen: page 0 lists images, page 1 videos; index is the page
 * count.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {
    public int index;

    public TabPagerAdapter(FragmentManager fm, int index) {
        super(fm);
        this.index = index;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new ImageGalleryFragment();
        }
        return new VideoGalleryFragment();
    }

    @Override
    public int getCount() {
        return this.index;
    }
}
