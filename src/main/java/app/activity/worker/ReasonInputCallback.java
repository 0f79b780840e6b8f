/*
 * Checks the reason typed for blacklisting a worker and submits it through the worker screen. The
 * dialog is closed only after submission.
 */
package app.activity.worker;

import android.text.TextUtils;
import android.widget.Toast;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.worker.WorkerInfoActivity;

import app.core.ToastUtil;
import app.dialog.InputDialog;

/**
 * 拉黑原因确认：原因为空时提示，否则提交并关闭对话框
 */
public class ReasonInputCallback implements InputDialog.ConfirmListener {
    public final WorkerInfoActivity activity;
    public final String idCardNo;
    public final InputDialog dialog;

    public ReasonInputCallback(WorkerInfoActivity activity, String idCardNo, InputDialog dialog) {
        this.activity = activity;
        this.idCardNo = idCardNo;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm(String content) {
        // Whitespace-only input such as "  " counts as empty: a toast appears and the dialog stays
        // open.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast(activity, activity.getString(R.string.input_blacklist_reason), Toast.LENGTH_SHORT);
            return;
        }
        // The untrimmed text is what gets submitted.
        WorkerInfoActivity.submitBlacklist(activity, idCardNo, content);
        dialog.dismiss();
    }
}
