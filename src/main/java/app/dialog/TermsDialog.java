/*
 * Shows the terms and privacy tip with two tappable links plus cancel and agree buttons; outside
 * taps do not close it. Each link span covers the first occurrence of its text inside the tip
 * string.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvabex.rijie.R;

public class TermsDialog extends Dialog {
    /**
     * The button listeners cast these fields to concrete host types, so any value assigned must be
     * of that type.
     */
    public TermsAcceptListener acceptListener;
    public TermsCancelListener cancelListener;

    public TermsDialog(Context context) {
        super(context);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_terms_tip, null);
        TextView contentText = (TextView) rootView.findViewById(R.id.content);

        String tip = context.getString(R.string.terms_privacy_tip);
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        String terms = context.getString(R.string.terms1);
        // terms1 must occur inside terms_privacy_tip. If indexOf returns -1, the span start is
        // negative and setSpan throws.
        builder.setSpan(new TermsClickListener(this, ContextCompat.getColor(context, R.color.main), context),
                tip.indexOf(terms), tip.indexOf(terms) + terms.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String privacy = context.getString(R.string.privacy1);
        // The same rule applies to privacy1: a missing substring makes setSpan throw.
        builder.setSpan(new PrivacyClickListener(this, ContextCompat.getColor(context, R.color.main), context),
                tip.indexOf(privacy), tip.indexOf(privacy) + privacy.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentText.setText(builder);
        // Without LinkMovementMethod, the TextView does not deliver taps to the clickable spans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the coloured block that would otherwise show while a link
        // is pressed.
        contentText.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        ((TextView) rootView.findViewById(R.id.cancel)).setOnClickListener(new TermsCancelClickListener(this));
        ((TextView) rootView.findViewById(R.id.ensure)).setOnClickListener(new TermsEnsureClickListener(this));

        // Requested before setContentView, as window features must be.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        super.setContentView(rootView);
    }

    public interface TermsCancelListener {
    }

    public interface TermsAcceptListener {
    }
}
