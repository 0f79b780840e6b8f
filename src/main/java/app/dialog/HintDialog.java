/*
 * Builds a title-less dialog from the dialog_hint layout that shows the given message. The ensure
 * view's only action is to close the dialog through DialogDismissListener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.galvabex.rijie.R;

public class HintDialog extends Dialog {
    public TextView messageView;
    public TextView ensureView;

    public HintDialog(Context context, String content) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_hint, null);

        messageView = view.findViewById(R.id.message);
        messageView.setText(content);

        ensureView = view.findViewById(R.id.ensure);
        ensureView.setOnClickListener(new DialogDismissListener(this));

        // Android rejects requestWindowFeature once content has been set, so this must come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }
}
