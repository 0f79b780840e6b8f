/*
 * Reuses the blacklist fragment whole and changes only the endpoint it loads from.
 */
package app.activity.worker;

/**
 * 拉黑记录列表(分页)
 */
public class BlacklistHistoryFragment extends BlacklistFragment {
    public BlacklistHistoryFragment() {
        listUrl = "/worker/black_history.php";
    }
}
