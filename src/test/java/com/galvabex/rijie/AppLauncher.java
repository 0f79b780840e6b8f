package com.galvabex.rijie;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvabex.rijie.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.dialog.TermsDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): the stub back end comes up, MyApplication and the launcher MainActivity run under
 * Robolectric, the terms are accepted, and the texts of the screen that is reached are printed.
 * Run it with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TermsDialog terms = latestDialog(TermsDialog.class);
        if (terms != null) terms.findViewById(R.id.ensure).performClick();
        Intent next = waitForStart(main);
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
