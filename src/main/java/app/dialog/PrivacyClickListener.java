/*
 * Clickable span over the privacy part of the terms text; a tap opens PrivacyActivity. The link
 * colour given is passed on to UnderlineColorSpan.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.my.PrivacyActivity;

class PrivacyClickListener extends UnderlineColorSpan {
    private final Context context;

    PrivacyClickListener(TermsDialog dialog, int linkColor, Context context) {
        super(linkColor);
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        // The new-task flag lets startActivity run from a stored context that need not be an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
