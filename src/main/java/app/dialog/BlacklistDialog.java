/*
 * Builds a title-less dialog from the dialog_blacklist_set layout that collects a name, an ID
 * number and a reason. Its confirm button gets a BlacklistEnsureListener, which reads the public
 * input fields and the callback directly to validate and submit them. The cancel button is wired
 * the same way to BlacklistCancelListener.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.galvabex.rijie.R;

public class BlacklistDialog extends Dialog {
    public EditText nameInput;
    public EditText idCardInput;
    public EditText reasonInput;
    /**
     * Left null by the constructor; BlacklistEnsureListener submits only when this is non-null and
     * casts it to BlacklistHost.
     */
    public BlacklistCallback callback;

    public BlacklistDialog(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.dialog_blacklist_set, null);

        nameInput = view.findViewById(R.id.name);
        idCardInput = view.findViewById(R.id.idcardno);
        reasonInput = view.findViewById(R.id.reason);
        TextView ensure = view.findViewById(R.id.ensure);
        TextView cancel = view.findViewById(R.id.cancel);

        cancel.setOnClickListener(new BlacklistCancelListener(BlacklistDialog.this));
        ensure.setOnClickListener(new BlacklistEnsureListener(BlacklistDialog.this));

        // Android rejects requestWindowFeature once content has been set, so this must run before
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }

    public interface BlacklistCallback {
    }
}
