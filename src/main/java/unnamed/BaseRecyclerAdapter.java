/*
 * A base adapter that inflates one layout per row from getLayoutId and fills it through the
 * subclass's bind. Row taps go to an optional listener together with the RecyclerView the adapter
 * is attached to. Items live in the adapter's own list, which setData replaces.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over one layout per item, with an item click listener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View child, int position);
    }

    public final Context context;
    public final List<T> data = new ArrayList<>();
    public OnItemClickListener onItemClickListener;
    private RecyclerView recyclerView;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract void bind(ViewHolder holder, T item, int position);

    public void setData(List<T> list) {
        data.clear();
        // A null list empties the adapter. A given list is copied in, not kept.
        if (list != null) {
            data.addAll(list);
        }
        // The whole list is refreshed, because no item-level change is tracked.
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so that clicks can report the parent view; it is null before attachment.
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time, because the bound position can be stale after
            // items move. NO_POSITION, for a removed or not yet laid out row, is ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (onItemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(recyclerView, v, adapterPosition);
            }
        });
        bind(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * The view is looked up on each call; nothing is cached.
         */
        public <V extends View> V getView(int id) {
            return itemView.findViewById(id);
        }
    }
}
