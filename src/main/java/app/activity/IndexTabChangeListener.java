/*
 * Redraws every tab's icon on each tab change, taking the selected or normal image from the
 * activity's two icon arrays rather than updating only the tabs that changed.
 */
package app.activity;

import android.widget.ImageView;
import android.widget.TabHost;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.IndexActivity;

/**
 * Gives the current tab its selected icon and every other tab its normal one.
 */
public class IndexTabChangeListener implements TabHost.OnTabChangeListener {
    private final IndexActivity activity;

    public IndexTabChangeListener(IndexActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tabId argument is ignored and the selected index comes from the tab host. Both icon
        // arrays are indexed by tab position, so each needs one entry per tab.
        int current = activity.tabHost.getCurrentTab();
        for (int i = 0; i < activity.tabHost.getTabWidget().getTabCount(); i++) {
            ImageView icon = activity.tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.icon);
            icon.setImageResource(i == current ? activity.tabIconsSelected[i] : activity.tabIcons[i]);
        }
    }
}
