/*
 * Opens the full result screen for one result group, passing the group's type id, its label and
 * the keyword.
 */
package app.core.main.ui.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.galvabex.rijie.activity.search.SearchMoreActivity;
import com.galvabex.rijie.model.SearchResultType;

/**
 * 查看一种类型的更多结果
 */
public class SearchMoreClickListener implements View.OnClickListener {
    public final Activity activity;
    public final SearchResultType type;
    public final EditText keywordInput;

    public SearchMoreClickListener(Activity activity, SearchResultType type, EditText keywordInput) {
        this.activity = activity;
        this.type = type;
        this.keywordInput = keywordInput;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, SearchMoreActivity.class);
        intent.putExtra("type", type.getType());
        intent.putExtra("typestr", type.getTypestr());
        // The keyword is read at click time, not when the row was bound, so text typed since then
        // is the text sent.
        intent.putExtra("keyword", keywordInput.getText().toString());
        activity.startActivity(intent);
    }
}
