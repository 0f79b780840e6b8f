/*
 * Sets the order dialog's duty to 2 when its button becomes checked; an uncheck is ignored, so
 * duty keeps the code of the button checked last.
 */
package app.dialog;

import android.widget.CompoundButton;

public class DayCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final OrderEditDialog dialog;

    public DayCheckedListener(OrderEditDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            dialog.duty = 2;
        }
    }
}
