/*
 * Shows the boards of a BoardStore as a three-column grid of numbered thumbnails, highlights the
 * store's current board and scrolls to it. setPageManager must be called before anything else: it
 * creates the adapter that refreshThumbnails attaches, and every bind reads the store. Each cell
 * takes its bitmap from DoodleManager by position. Delete and thumbnail taps go out through
 * BoardThumbnailListener. removeBoard keeps the store and DoodleManager in step when a board is
 * dropped.
 */
package com.tool.doodlesdk.widget;

import com.tool.doodle.R;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.DensityUtil;
import unnamed.ImageLoadHelper;
import unnamed.DoodleManager;
import unnamed.BoardStore;

public class BoardThumbnailLayout extends LinearLayout {

    /**
     * onBoardDelete receives the adapter position of the tapped cell. onBoardSelected receives the
     * board id that the store holds at that position when the tap happens.
     */
    public interface BoardThumbnailListener {
        void onBoardDelete(int index);
        void onBoardSelected(String boardId);
    }

    public RecyclerView recyclerView;
    public ThumbnailAdapter adapter;
    public LayoutInflater inflater;
    public BoardStore pageManager;
    public BoardThumbnailListener listener;

    public BoardThumbnailLayout(Context context) {
        super(context);
        initView();
    }

    public BoardThumbnailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BoardThumbnailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Removes the board from the store, then reads the store's current index after the removal and
     * switches DoodleManager to that board. Only after that is the removed board dropped from
     * DoodleManager. The grid is then rebuilt from the updated store.
     */
    public void removeBoard(int index) {
        String removedBoardId = pageManager.removeAt(index).boardId;
        int current = pageManager.getCurrentIndex();
        String currentBoardId = pageManager.getBoardAt(current).boardId;
        DoodleManager.getInstance().switchBoard(currentBoardId, -1);
        DoodleManager.getInstance().removeBoard(removedBoardId);
        refreshThumbnails();
    }

    public final void initView() {
        inflater = LayoutInflater.from(getContext());
        // Inflates with attachToRoot false and adds the view explicitly, so the layout's root
        // becomes one child of this LinearLayout.
        View v = inflater.inflate(R.layout.bb_layout_board_thumbnail_list, this, false);
        recyclerView = v.findViewById(R.id.rv_thumbnail);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        addView(v);
    }

    /**
     * Re-attaches the adapter and redraws every cell, so the numbering, highlight and delete
     * buttons all follow the store's current state.
     */
    public void refreshThumbnails() {
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        final int currentIndex = pageManager.getCurrentIndex();
        // The scroll is posted so it runs after the data change has been handed to the
        // RecyclerView. It uses the index captured before posting.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(currentIndex);
            }
        });
    }

    public void setBoardThumbnailListener(BoardThumbnailListener boardThumbnailListener) {
        this.listener = boardThumbnailListener;
    }

    /**
     * Creates a fresh adapter for each store passed in, then fills the grid immediately.
     */
    public void setPageManager(BoardStore pageManager) {
        this.pageManager = pageManager;
        adapter = new ThumbnailAdapter();
        refreshThumbnails();
    }

    public class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout container;
        public TextView boardNumText;
        public ImageView thumbnailView, deleteButton;

        public ThumbnailViewHolder(View itemView) {
            super(itemView);
            container =  itemView.findViewById(R.id.rl_container);
            boardNumText =  itemView.findViewById(R.id.tv_board_num);
            deleteButton =  itemView.findViewById(R.id.iv_delete);
            thumbnailView =  itemView.findViewById(R.id.iv_thumbnail);
        }
    }

    public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailViewHolder> {

        @Override
        public int getItemCount() {
            // With no store set the grid is empty instead of throwing.
            return pageManager == null ? 0 : pageManager.getCount();
        }

        @Override
        public void onBindViewHolder(final ThumbnailViewHolder holder, final int position) {
            // Labels are one-based; position 0 shows "1".
            holder.boardNumText.setText(Integer.toString(position + 1));

            if (pageManager.getCurrentIndex() == position) {
                holder.container.setBackgroundResource(R.drawable.wb_bg_thumb_frame_s);
            } else {
                holder.container.setBackgroundResource(R.drawable.wb_bg_thumb_frame_n);
            }

            // A cell whose bitmap is unavailable falls back to the default board drawable. Corners
            // are rounded by 6 dp converted to pixels.
            ImageLoadHelper.loadBitmapRounded(holder.thumbnailView,
                    new BitmapDrawable(holder.thumbnailView.getResources(),
                            DoodleManager.getInstance().getThumbnail(position)),
                    R.drawable.bb_bg_default_board, R.drawable.bb_bg_default_board,
                    DensityUtil.dp2px(getContext(), 6));

            // The delete button shows on every cell or on none, depending on the store's
            // canDelete.
            if (pageManager.canDelete()) {
                holder.deleteButton.setVisibility(VISIBLE);
            } else {
                holder.deleteButton.setVisibility(GONE);
            }

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBoardDelete(position);
                    }
                }
            });

            holder.thumbnailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is looked up when tapped, not when bound.
                    String id = pageManager.getBoardAt(position).boardId;
                    if (listener != null) {
                        listener.onBoardSelected(id);
                    }
                }
            });
        }

        @Override
        public ThumbnailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.bb_board_thumbnail_list_item, parent, false);
            return new ThumbnailViewHolder(view);
        }
    }
}
