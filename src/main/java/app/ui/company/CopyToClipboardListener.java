/*
 * Acts as the confirm action of an InputDialog: it puts the confirmed text on the system clipboard
 * and then shows a copy-complete toast on CompanyInfoActivity.
 */
package app.ui.company;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import app.core.ToastUtil;
import app.dialog.InputDialog;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.MyApplication;
import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class CopyToClipboardListener implements InputDialog.ConfirmListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public CopyToClipboardListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onConfirm(String content) {
        // The clipboard service is fetched from the application context rather than the activity;
        // the activity is used only for the toast.
        ClipboardManager clipboard = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // "data" is only the clip's label; the content string is what a later paste yields.
        ClipData clip = ClipData.newPlainText("data", content);
        clipboard.setPrimaryClip(clip);
        ToastUtil.showToast(companyInfoActivity, companyInfoActivity.getString(R.string.copy_complete), Toast.LENGTH_SHORT);
    }
}
