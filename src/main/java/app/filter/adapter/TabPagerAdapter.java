package app.filter.adapter;

import b.k.a.p;

/**
 * Pager adapter that stores a tab index. It has no page logic of its own.
 */
public class TabPagerAdapter extends p {
    public int index;

    public TabPagerAdapter(b.k.a.h fm, int index) {
        super(fm);
        this.index = index;
    }
}
