package app.dialog;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Pager adapter with one page per fragment.
 */
public class TabPagerAdapter extends b.k.a.o {
    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter(b.k.a.i fm, List<String> titles, List<Fragment> fragments) {
        super(fm, 1);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int c() {
        return fragments.size();
    }

    @Override
    public CharSequence e(int position) {
        // Titles repeat by modulo when there are fewer titles than fragments. For example, 2
        // titles at position 3 gives titles[1]. An empty list throws ArithmeticException.
        return titles.get(position % titles.size());
    }
}
