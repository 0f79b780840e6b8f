/*
 * Validates the blacklist dialog's fields in a fixed order (name, ID number, reason), showing a
 * toast and returning at the first failure, then submits through BlacklistActivity and closes the
 * dialog. The ID check accepts two shapes: 15 digits, or 17 digits followed by a check character.
 * Each shape needs a two-character prefix found in AppUtils.getAreaCodes() and a real calendar
 * date. Any failing check returns before dismiss, so the dialog stays open for correction.
 */
package app.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.activity.callback.BlacklistHost;
import app.core.ToastUtil;
import app.util.AppUtils;
import com.galvabex.rijie.R;
import com.galvabex.rijie.activity.worker.BlacklistActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class BlacklistEnsureListener implements View.OnClickListener {
    public final BlacklistDialog dialog;

    public BlacklistEnsureListener(BlacklistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // TextUtils.isEmpty treats both null and zero-length text as empty; text made only of
        // spaces passes this check.
        if (TextUtils.isEmpty(dialog.nameInput.getText())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_name), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(dialog.idCardInput.getText())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_idcardno), Toast.LENGTH_SHORT);
            return;
        }

        // isAvailable is set only at the end of a fully passing branch, so any length other than
        // 15 or 18, a non-digit, an unknown prefix or a parse failure leaves it false.
        boolean isAvailable = false;
        String idCardNo = dialog.idCardInput.getText().toString();
        if(!TextUtils.isEmpty(idCardNo)) {
            if (idCardNo.length() == 15) {
                if (AppUtils.isDigits(idCardNo)) {
                    Map<String, String> mapAreaCode = AppUtils.getAreaCodes();
                    String areaCode = idCardNo.substring(0, 2);
                    if (mapAreaCode.containsKey(areaCode)) {
                        // In the 15-character form, characters 6 to 11 are read as a yyMMdd date.
                        String birthday = idCardNo.substring(6, 12);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyMMdd", Locale.CHINA);
                        try {
                            Date date = formatter.parse(birthday);
                            if (date != null) {
                                // Formatting the parsed date back and comparing rejects dates the
                                // lenient parser rolls over: "990230" parses to 2 March and
                                // formats as "990302", which does not match.
                                isAvailable = formatter.format(date).equals(birthday);
                            }
                        } catch (ParseException ignored) {
                        }
                    }
                }
            } else{
                //将每个值乘以我加权因子
                String[] valCodeArr = {"1", "0", "X", "9", "8", "7", "6", "5", "4", "3", "2"};
                String[] wi = {"7", "9", "10", "5", "8", "4", "2", "1", "6", "3", "7", "9", "10", "5", "8", "4", "2"};
                if (idCardNo.length() == 18) {
                    String first17 = idCardNo.substring(0, 17);
                    // Only the first 17 characters must be digits; the last one is checked against
                    // the computed check character below, so it may be a digit or X.
                    if (AppUtils.isDigits(first17)) {
                        Map<String, String> mapAreaCode = AppUtils.getAreaCodes();
                        String areaCode = first17.substring(0, 2);
                        if (mapAreaCode.containsKey(areaCode)) {
                            String year = first17.substring(6, 10);//年份
                            String month = first17.substring(10, 12);//月份
                            String day = first17.substring(12, 14);//日
                            String birthday = first17.substring(6, 14);
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                            try {
                                Date date = formatter.parse(birthday);
                                // The same round-trip check as the 15-character branch, here on a
                                // yyyyMMdd date, rejects rolled-over days such as the 31st of a
                                // 30-day month.
                                if (date != null && formatter.format(date).equals(birthday)) {
                                    //判断年份是否超过
                                    Calendar cal = Calendar.getInstance();
                                    // The birth year may lie at most 150 years before the current
                                    // year, and the birthday must not lie after the current
                                    // moment.
                                    if (cal.get(Calendar.YEAR) - Integer.parseInt(year) <= 150
                                            //判断生日是否在当前日期之后
                                            && cal.getTime().getTime() - date.getTime() >= 0
                                            //判断月份是否大于12月
                                            && Integer.parseInt(month) <= 12 && Integer.parseInt(month) != 0
                                            //判断日是否小于31天
                                            && Integer.parseInt(day) <= 31 && Integer.parseInt(day) != 0) {
                                        //校验位
                                        int weightedSum = 0;
                                        // Each of the first 17 digits is multiplied by the weight
                                        // at the same index in wi, and the products are summed.
                                        for (int i = 0; i < 17; i++) {
                                            int digit = Integer.parseInt(String.valueOf(first17.charAt(i)));
                                            int weight = Integer.parseInt(wi[i]);
                                            weightedSum += digit * weight;
                                        }
                                        // The sum mod 11 picks the expected last character: a sum
                                        // of 100 gives index 1 and so "0", and a sum of 101 gives
                                        // index 2 and so "X".
                                        int index = weightedSum % 11;
                                        String strVerifyCode = valCodeArr[index];
                                        // The comparison is case-sensitive, so a trailing
                                        // lowercase x never matches the uppercase "X".
                                        isAvailable = (first17 + strVerifyCode).equals(idCardNo);
                                    }
                                }
                            } catch (ParseException ignored) {
                            }
                        }
                    }
                }
            }
        }
        if (!isAvailable) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_correct_idcardno), Toast.LENGTH_SHORT);
            return;
        }

        if (TextUtils.isEmpty(dialog.reasonInput.getText())) {
            ToastUtil.showToast(dialog.getContext(), dialog.getContext().getString(R.string.input_blacklist_reason), Toast.LENGTH_SHORT);
            return;
        }

        // With no callback set nothing is submitted, yet the dialog still closes below.
        if (dialog.callback != null) {
            String name = dialog.nameInput.getText().toString();
            String reason = dialog.reasonInput.getText().toString();
            // The callback must be a BlacklistHost or the cast throws.
            BlacklistActivity.submitBlacklist(((BlacklistHost) dialog.callback).activity, name, idCardNo, reason);
        }

        dialog.dismiss();
    }
}
