/*
 * Builds a SpannableString in which each link's first occurrence becomes a clickable span in the
 * given colour with no underline. It sets that text on the view, together with LinkMovementMethod
 * and a transparent highlight colour. One listener serves all links and tells them apart by the
 * tag that each click puts on the view first. setClickableSpan is the case of a single link.
 */
package unnamed;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Clickable links inside a text. A tap on a link tags the text view with that link's text and
 * hands it to the listener.
 */
public class SpanUtil {

    public static void setClickableSpan(TextView textView, String text, String link, int color,
                                        View.OnClickListener listener) {
        setClickableLinks(textView, text, new String[]{link}, color, listener);
    }

    public static void setClickableLinks(TextView textView, String text, String[] links, int color,
                                         View.OnClickListener listener) {
        SpannableString spannable = new SpannableString(text);
        for (String link : links) {
            // Only the first occurrence is linked; a link that does not occur in the text is
            // skipped.
            int start = text.indexOf(link);
            if (start < 0) {
                continue;
            }
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The tag is set before the listener runs, so its getTag() gives the tapped
                    // link. With the text "Read Privacy" and the link "Privacy", it gives
                    // "Privacy".
                    widget.setTag(link);
                    listener.onClick(widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(color);
                    ds.setUnderlineText(false);
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
        // Without this movement method, the clickable spans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the colour block a tapped span would otherwise show.
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
