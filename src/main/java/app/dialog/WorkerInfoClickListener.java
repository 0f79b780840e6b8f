package app.dialog;

import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.galvabex.rijie.activity.worker.WorkerInfoActivity;

class WorkerInfoClickListener implements View.OnClickListener {
    private final WorkerOrderDialog dialog;

    WorkerInfoClickListener(WorkerOrderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when already inside WorkerInfoActivity, so another copy is not stacked.
        // The dialog's context wraps the activity in a theme wrapper, so its base context is checked.
        // idcardno and name go along as extras.
        if (!(((ContextWrapper) dialog.getContext()).getBaseContext() instanceof WorkerInfoActivity)) {
            Intent intent = new Intent(dialog.getContext(), WorkerInfoActivity.class);
            intent.putExtra("idcardno", dialog.order.getIdcardno());
            intent.putExtra("name", dialog.order.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.getContext().startActivity(intent);
        }
    }
}
