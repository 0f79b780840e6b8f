package app.activities;

import android.text.TextUtils;

import com.galvabex.rijie.activity.MainActivity;
import com.galvabex.rijie.activity.login.LoginActivity;
import com.galvabex.rijie.activity.login.PassResetActivity;
import com.galvabex.rijie.activity.login.RegActivity;
import com.galvabex.rijie.activity.my.PrivacyActivity;
import com.galvabex.rijie.activity.my.TermsActivity;

/**
 * Lists the screens that work without a login, the ones isLoginFree accepts; NetworkClient shows
 * no kick-out dialog over them. A class missing from this array is never reported as one.
 */
public class ActivityRegistry {
    public static final Class[] activities = new Class[] {
            MainActivity.class,
            LoginActivity.class,
            RegActivity.class,
            PassResetActivity.class,
            TermsActivity.class,
            PrivacyActivity.class
    };

    public static boolean isLoginFree(String name) {
        for(Class clazz : activities) {
            // Compares against the fully qualified class name, so a simple name never matches and
            // a null name returns false.
            if (TextUtils.equals(clazz.getName(), name)) {
                return true;
            }
        }
        return false;
    }
}
