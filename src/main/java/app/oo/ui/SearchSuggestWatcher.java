/*
 * Drives the name search box: non-empty input asks the server for suggestions, while empty input
 * restores the name list and hides the clear button.
 */
package app.oo.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.core.NetworkClient;
import app.util.AppUtils;

import com.galvabex.rijie.activity.oo.OOOrderSearchActivity;

import java.net.URLEncoder;

public class SearchSuggestWatcher implements TextWatcher{
    final OOOrderSearchActivity activity;

    public SearchSuggestWatcher(OOOrderSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!TextUtils.isEmpty(s)) {
            activity.deleteButton.setVisibility(View.VISIBLE);
            // Input that AppUtils.isAlphabetic accepts sends no request until it reaches 6
            // characters; the clear button is already shown by then.
            if (AppUtils.isAlphabetic(s.toString()) && s.length() < 6) {
                return;
            }
            try {
                // The keyword is URL-encoded as UTF-8, and the reply is delivered to the
                // activity's handler.
                String params = "keyword=" + URLEncoder.encode(s.toString(), "UTF-8");
                NetworkClient.getInstance().sendGet(AppUtils.buildUrl("/worker/suggest2.php", params), 2, activity.handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            activity.deleteButton.setVisibility(View.INVISIBLE);
            activity.loadNameList();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
    
}
