/*
 * Binds each membership good into a card that shows its name, its price, its original price struck
 * through and its description, and marks the card at selectedPosition as selected.
 * setSelectedPosition stores the new index and rebinds every card, so the old card loses its mark.
 * getSelectedItem reads the same index against the adapter's data list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodle.http.model.GoodsResp;

/**
 * The membership goods as cards; the selected card (the first at start) is marked.
 */
public class GoodsCardAdapter extends BaseRecyclerAdapter<GoodsResp> {
    public int selectedPosition = 0;

    public GoodsCardAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_goods_card;
    }

    @Override
    public void bind(ViewHolder holder, GoodsResp item, int position) {
        TextView nameView = holder.getView(R.id.tv_name);
        TextView priceView = holder.getView(R.id.tv_price);
        TextView originalPriceView = holder.getView(R.id.tv_original_price);
        TextView descView = holder.getView(R.id.tv_desc);
        nameView.setText(item.name);
        priceView.setText("¥" + item.price);
        originalPriceView.setText(item.originalPrice == null ? "" : "¥" + item.originalPrice);
        // The strike-through flag is ORed in on every bind, and the view's other paint flags are
        // kept; a null originalPrice leaves the line over empty text.
        originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        descView.setText(item.desc);
        // Selection is set on every bind, true or false, because a recycled holder would otherwise
        // keep an earlier card's state.
        holder.itemView.setSelected(position == selectedPosition);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds the whole list, not only the old and new positions.
        notifyDataSetChanged();
    }

    /** The selected good, or null while the list is empty. */
    public GoodsResp getSelectedItem() {
        // Gives null while data is empty, and also when the list has shrunk below the stored
        // index.
        return selectedPosition < data.size() ? data.get(selectedPosition) : null;
    }
}
