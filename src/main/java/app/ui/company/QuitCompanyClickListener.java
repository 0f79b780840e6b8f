/*
 * Opens a confirmation dialog before leaving or disbanding the company. Which message it shows
 * depends on the label currently on the activity's quit view. Confirming hands off to
 * QuitCompanyConfirmListener.
 */
package app.ui.company;

import android.text.TextUtils;
import android.view.View;

import app.dialog.InputDialog;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.company.CompanyInfoActivity;

public class QuitCompanyClickListener implements View.OnClickListener {
    // 公司信息页面
    public final CompanyInfoActivity companyInfoActivity;

    public QuitCompanyClickListener(CompanyInfoActivity companyInfoActivity) {
        this.companyInfoActivity = companyInfoActivity;
    }

    @Override
    public void onClick(View view) {
        // 退出、解散公司
        if (companyInfoActivity.rijieInfo == null || companyInfoActivity.rijieInfo.getState() != 1) return;
        InputDialog dialog = new InputDialog(companyInfoActivity);
        // If quitView reads exactly the quit_company string, the quit confirmation is shown; any
        // other label gets the disband confirmation.
        String message = companyInfoActivity.getString(TextUtils.equals(companyInfoActivity.quitView.getText().toString(),
                companyInfoActivity.getString(R.string.quit_company))
                ? R.string.confirm_quit_company : R.string.confirm_disband_company);
        // The dialog's input field is reused to display the message text.
        dialog.contentInput.setText(message);
        dialog.confirmListener = new QuitCompanyConfirmListener(companyInfoActivity);
        dialog.show();
    }
}
