/*
 * Broadcasts a chosen history keyword locally instead of calling the search screen, so any
 * receiver registered for that action acts on it.
 */
package app.core.main.ui.search;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * 选中一条搜索历史：广播 SEARCH_RECORD_SELECTED (record)
 */
public class SearchRecordClickListener implements View.OnClickListener {
    public final Context context;
    public final String record;

    public SearchRecordClickListener(Context context, String record) {
        this.context = context;
        this.record = record;
    }

    @Override
    public void onClick(View view) {
        // The intent carries only the keyword and names no receiver.
        Intent intent = new Intent("SEARCH_RECORD_SELECTED");
        intent.putExtra("record", record);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
