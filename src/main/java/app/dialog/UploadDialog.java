/*
 * Progress dialog that shows a message beside an animated icon. Its views are built in onCreate,
 * when it is first shown.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvabex.rijie.R;

public class UploadDialog extends ProgressDialog {
    /**
     * textView, imageView and animation stay null until onCreate runs.
     */
    TextView textView;
    private String message;
    private int iconResId;
    ImageView imageView;
    AnimationDrawable animation;

    public UploadDialog(Context context, String message, int iconResId, int themeResId) {
        super(context, themeResId);
        this.message = message;
        this.iconResId = iconResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_upload);
        textView = (TextView) findViewById(R.id.dialog_upload_text);
        imageView = (ImageView) findViewById(R.id.dialog_upload_img);
        imageView.setBackgroundResource(iconResId);
        // The iconResId drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) imageView.getBackground();
        // Started through post, because AnimationDrawable.start may not animate before the view is
        // attached to a window.
        imageView.post(new StartAnimationRunnable(this));
        textView.setText(message);
    }
}
