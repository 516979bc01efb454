package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a phrase inside a text.
 */
public class SpanUtils {

    /** The text with every occurrence of the phrase in the given colour. */
    public static SpannableString highlight(int color, String text, String phrase) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(phrase);
        // An empty phrase matches at every index without moving on, so it colours nothing.
        while (start >= 0 && !phrase.isEmpty()) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + phrase.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching on from the end of a match skips overlapping matches; "aa" in "aaa" is
            // coloured only at 0.
            start = text.indexOf(phrase, start + phrase.length());
        }
        return spannable;
    }
}
