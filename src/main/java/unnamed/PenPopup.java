package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.tool.doodle.R;

/**
 * The pen's colours and sizes as a popup (the toolbar's own pen panel is ll_pen).
 */
public class PenPopup extends PopupWindow {
    public PenPopup(Context context) {
        // Inflated with no parent, so the content sets its own wrap size; the last argument makes
        // the popup focusable.
        super(LayoutInflater.from(context).inflate(R.layout.bb_popup_pen, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A tap outside dismisses it.
        setOutsideTouchable(true);
    }
}
