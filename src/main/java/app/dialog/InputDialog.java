/*
 * Builds a title-less text-entry dialog from the dialog_confirm layout and reports the outcome
 * through optional ConfirmListener and CancelListener fields. Cancel notifies its listener and
 * always dismisses. Confirm can refuse empty text and can keep the dialog open, depending on two
 * flags read at click time.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.core.ToastUtil;
import com.galvabex.rijie.R;

public class InputDialog extends Dialog {
    public EditText contentInput;
    public ConfirmListener confirmListener;
    public TextView ensureView;
    public CancelListener cancelListener;

    /**
     * When true, confirming with empty text shows a toast and neither notifies nor dismisses.
     */
    public boolean inputRequired = true;
    /**
     * When false, the dialog stays open after a confirm, and the caller must dismiss it.
     */
    public boolean dismissOnConfirm = true;

    public InputDialog(Context context) {
        super(context);
        // Passing false for isEnable leaves the input disabled, so this dialog only shows text and
        // cannot be typed into.
        initView("", false);
    }

    public InputDialog(Context context, String content) {
        super(context);
        initView(content, false);
    }

    public InputDialog(Context context, boolean isEnable) {
        super(context);
        initView("", isEnable);
    }

    @SuppressLint("InflateParams")
    public final void initView(String content, boolean isEnable) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_confirm, null);

        contentInput = view.findViewById(R.id.content);
        // The cursor is placed after the prefilled text so that further typing appends to it.
        if (!TextUtils.isEmpty(content)) {
            contentInput.setText(content);
            contentInput.setSelection(content.length());
        }
        if (!isEnable) {
            contentInput.setEnabled(false);
            contentInput.setClickable(false);
        }
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelListener is read at click time, so it can be assigned after construction.
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
                dismiss();
            }
        });

        ensureView = view.findViewById(R.id.ensure);
        ensureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A disabled, empty input with inputRequired true can never be confirmed;
                // inputRequired must be turned off for that case.
                if (inputRequired && TextUtils.isEmpty(contentInput.getText().toString())) {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.please_input), Toast.LENGTH_SHORT);
                    return;
                }

                if (confirmListener != null) {
                    // The listener receives the text as it stands at click time, which may be
                    // empty when inputRequired is false.
                    confirmListener.onConfirm(contentInput.getText().toString());
                }

                if(dismissOnConfirm){
                    dismiss();
                }
            }
        });

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(view);
    }

    /**
     * Null or empty text is ignored, so the layout's default label stays.
     */
    public void setEnsureText(String ensureText){
        if(TextUtils.isEmpty(ensureText)){
            return;
        }

        ensureView.setText(ensureText);
    }

    public interface ConfirmListener {
        void onConfirm(String content);
    }

    public interface CancelListener {
        void onCancel();
    }
}
