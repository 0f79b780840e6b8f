/*
 * Opens the system picker over external image media to choose a profile picture. The picked image
 * returns to InfoEditActivity's onActivityResult under request code 11.
 */
package app.main.common.activity.my;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.galvabex.rijie.activity.my.InfoEditActivity;

public class IconEditClickListener implements View.OnClickListener {
    // 个人信息页面
    public final InfoEditActivity infoEditActivity;

    public IconEditClickListener(InfoEditActivity infoEditActivity) {
        this.infoEditActivity = infoEditActivity;
    }

    @Override
    public void onClick(View view) {
        // 从相册选择头像，结果在onActivityResult的11中裁剪
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // startActivityForResult is called on the activity itself, so the result is delivered to
        // InfoEditActivity.
        infoEditActivity.startActivityForResult(intent, 11);
    }
}
