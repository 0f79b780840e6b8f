/*
 * Opens the phone dialer with the stored number when the view is tapped. ACTION_DIAL only shows
 * the number; it does not place the call.
 */
package app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.helper.JsonUtils;

class DialClickListener implements View.OnClickListener {
    private final WorkerOrderDialog dialog;

    private final String phone;

    DialClickListener(WorkerOrderDialog dialog, String phone) {
        this.dialog = dialog;
        this.phone = phone;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // The URI is built as the "tel:" scheme followed by the raw phone string, in a builder
        // obtained from JsonUtils.builder.
        StringBuilder sb = JsonUtils.builder("tel:");
        sb.append(phone);
        intent.setData(Uri.parse(sb.toString()));
        // The new-task flag lets startActivity run from the dialog's context, which need not be an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialog.getContext().startActivity(intent);
    }
}
