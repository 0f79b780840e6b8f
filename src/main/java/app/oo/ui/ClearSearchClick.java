/*
 * Empties the keyword field of the host WorkerFragment when clicked; any TextWatcher on that field
 * then sees the empty text.
 */
package app.oo.ui;

import android.view.View;

public class ClearSearchClick implements View.OnClickListener {
    public final WorkerFragment host;

    public ClearSearchClick(WorkerFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.keywordEdit.setText("");
    }
}
