package app.dialog;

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
        // idcardno and name go along as extras.
        if (!(dialog.getContext() instanceof WorkerInfoActivity)) {
            Intent intent = new Intent(dialog.getContext(), WorkerInfoActivity.class);
            intent.putExtra("idcardno", dialog.order.getIdcardno());
            intent.putExtra("name", dialog.order.getName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialog.getContext().startActivity(intent);
        }
    }
}
