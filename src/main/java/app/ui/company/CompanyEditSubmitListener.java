/*
 * Checks that the company name field on CompanyEditActivity is filled, then posts the new name to
 * /rijie/edit.php and shows the activity's upload dialog while the reply goes to its handler.
 */
package app.ui.company;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.core.NetworkClient;
import app.core.ToastUtil;

import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.company.CompanyEditActivity;

import app.util.AppUtils;

import java.util.HashMap;

public class CompanyEditSubmitListener implements View.OnClickListener {
    // 公司编辑页面
    public final CompanyEditActivity companyEditActivity;

    public CompanyEditSubmitListener(CompanyEditActivity companyEditActivity) {
        this.companyEditActivity = companyEditActivity;
    }

    @Override
    public void onClick(View view) {
        // TextUtils.isEmpty checks only the length, so a name made only of spaces passes this
        // check.
        if (TextUtils.isEmpty(companyEditActivity.nameEdit.getText())) {
            ToastUtil.showToast(companyEditActivity, companyEditActivity.getString(R.string.input_company_name), Toast.LENGTH_SHORT); return;
        }

        // 更新公司信息
        HashMap<String, String> map = new HashMap<>();
        // Only the name is sent; no id or other field is added here.
        map.put("name", companyEditActivity.nameEdit.getText().toString());
        NetworkClient.getInstance().postForm(AppUtils.buildUrl("/rijie/edit.php", ""), 1, companyEditActivity.handler, map);
        companyEditActivity.showUploadDialog();
    }
}
