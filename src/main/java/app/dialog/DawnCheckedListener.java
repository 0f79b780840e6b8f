/*
 * Sets the order dialog's duty to 1 when its button becomes checked; an uncheck is ignored, so
 * duty keeps the code of the button checked last.
 */
package app.dialog;

import android.widget.CompoundButton;

public class DawnCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final OrderEditDialog dialog;

    public DawnCheckedListener(OrderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            dialog.duty = 1;
        }
    }
}
