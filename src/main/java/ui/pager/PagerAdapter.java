/*
 * Abstract base for supplying pages to a pager. Subclasses must create and destroy page objects,
 * match views to them and report the count. Update brackets, primary-item changes and state saving
 * do nothing by default, and titles and saved state default to null. getItemPosition returns -1
 * for every object unless overridden.
 */
package ui.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    public final DataSetObservable observable = new DataSetObservable();
    public DataSetObserver observer;

    /**
     * Returns the title of the given page; the default implementation returns null.
     */
    public CharSequence getPageTitle(int position) {
        return null;
    }

    public void startUpdate(ViewGroup container) {
    }

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public void setPrimaryItem(ViewGroup container, int position, Object object) {
    }

    public void finishUpdate(ViewGroup container) {
    }

    public abstract int getCount();

    public abstract boolean isViewFromObject(View view, Object object);

    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public int getItemPosition(Object object) {
        return -1;
    }
}
