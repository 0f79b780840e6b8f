/*
 * One shared, mutable activity list; CrashHandler finishes its entries and NetworkClient treats
 * the last entry as the top screen.
 */
package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

    public static ActivityStack instance = new ActivityStack();

    public List<Activity> activities = new ArrayList<>();

}
