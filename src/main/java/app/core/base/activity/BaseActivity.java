package app.core.base.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ActivityStack;
import app.core.PrefsStore;

/**
 * Base of every screen: holds the signed-in staff's store and keeps ActivityStack current, which
 * NetworkClient (kick-out dialog) and CrashHandler (finish all) read.
 */
public class BaseActivity extends AppCompatActivity {
    public PrefsStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PrefsStore.getInstance(this, "staff");
        ActivityStack.instance.activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.instance.activities.remove(this);
    }
}
