/*
 * Opens the gallery so a new company logo can be chosen; the picked image comes back to
 * CompanyEditActivity under request code 11.
 */
package app.ui.company;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galvabex.rijie.activity.company.CompanyEditActivity;

public class EditLogoClickListener implements View.OnClickListener {
    // 公司编辑页面
    public final CompanyEditActivity companyEditActivity;

    public EditLogoClickListener(CompanyEditActivity companyEditActivity) {
        this.companyEditActivity = companyEditActivity;
    }

    @Override
    public void onClick(View view) {
        // 从相册选择Logo，结果在onActivityResult的11中裁剪
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to images in external media storage.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        companyEditActivity.startActivityForResult(intent, 11);
    }
}
