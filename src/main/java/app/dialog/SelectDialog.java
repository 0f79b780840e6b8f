/*
 * Builds a title-less dialog that lists the given strings as tappable rows, one TextView per item.
 * Each row is handled by MoveOrderClickListener, which gets that row's index. The layout_item
 * container is emptied first, so only the generated rows show, and an empty array gives an empty
 * list.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;

import app.util.AppUtils;

public class SelectDialog extends Dialog {
    /**
     * Public slot for code outside this class; the dialog itself never reads it.
     */
    public SelectListener listener;
    public String[] items;

    public SelectDialog(Context context, String[] items) {
        super(context);
        this.items = items;
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_select, null);
        LinearLayout layoutItem = (LinearLayout) rootView.findViewById(R.id.layout_item);
        layoutItem.removeAllViews();
        for (int i = 0; i < this.items.length; i++) {
            TextView textView = new TextView(getContext());
            // Each row is full width and as tall as its text plus padding.
            textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setText(this.items[i]);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_666));
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.layer_bottom);
            // 20 dp converted to pixels for the screen's density, applied to the top and bottom
            // only.
            int padding = AppUtils.dp2px(getContext(), 20);
            textView.setPadding(0, padding, 0, padding);
            textView.setOnClickListener(new MoveOrderClickListener(this, i));
            // The last row swaps the bottom-layer background for plain white. With a single item,
            // that one row is the last.
            if (i == this.items.length - 1) {
                textView.setBackgroundResource(R.color.white);
            }
            layoutItem.addView(textView);
        }
        // Called before setContentView, because window features cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        super.setContentView(rootView);
    }

    public interface SelectListener {
    }
}
