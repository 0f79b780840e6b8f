/*
 * Reloads WorkerFragment's list on every edit of the search field, building the query from the
 * fragment's date, ooId, orderType and the trimmed keyword, and shows the clear button whenever
 * the field holds any text.
 */
package app.oo.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.net.URLEncoder;

import app.util.AppUtils;

public class SearchTextWatcher implements TextWatcher {
    public final WorkerFragment fragment;

    public SearchTextWatcher(WorkerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // True only for an empty field, so text of spaces alone still shows the clear button.
        if (TextUtils.isEmpty(s) && s.toString().trim().length() == 0) {
            fragment.deleteButton.setVisibility(View.GONE);
        } else {
            fragment.deleteButton.setVisibility(View.VISIBLE);
        }
        String keyword = s.toString().trim();
        // Rebuild the list query from the current filters and the typed keyword
        String params = "date=" + AppUtils.formatDate(fragment.date);
        if (!TextUtils.isEmpty(fragment.ooId)) {
            params = params + "&ooid=" + fragment.ooId;
        }
        if (fragment.orderType > 0) {
            params = params + "&type=" + fragment.orderType;
        }
        // If encoding throws, listParams keeps its previous value and reload is skipped.
        try {
            fragment.listParams = !TextUtils.isEmpty(keyword) ? params + "&keyword=" + URLEncoder.encode(keyword, "UTF-8") : params;
            fragment.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
