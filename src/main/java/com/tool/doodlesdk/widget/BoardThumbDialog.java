/*
 * Shows thumbnails of the stored boards near the top of the screen and lets the user switch to a
 * board or delete one. Selecting a thumbnail switches the manager to that board and closes the
 * dialog. Deleting first opens a BoardCommonDialog and removes the board only on confirm. The
 * listener hears each board deletion and every dismissal, whatever closed the dialog.
 */
package com.tool.doodlesdk.widget;

import com.tool.doodle.R;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import unnamed.DensityUtil;
import unnamed.DoodleManager;

/**
 * 缩略图dialog
 */

public class BoardThumbDialog extends BaseDialogFragment {
    public BoardThumbnailLayout thumbnailLayout;
    /**
     * May be null; receives onDismiss and onBoardDeleted.
     */
    public DismissListener listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    public void setListener(DismissListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the texts through the argument keys that BoardCommonDialog.onCreate reads. The
     * context must be a FragmentActivity for the cast to succeed.
     */
    public void showDeleteConfirm(String deletePageName, BoardCommonDialog.ButtonListener buttonListener) {
        BoardCommonDialog commonDialog = new BoardCommonDialog();
        commonDialog.setListener(buttonListener);
        Bundle bundle = new Bundle();
        bundle.putString("extra_text", getContext().getString(R.string.bb_confirm_to_del_board, deletePageName));
        bundle.putString("extra_text_left", getContext().getString(R.string.bb_cancel));
        bundle.putString("extra_text_right", getContext().getString(R.string.bb_confirm));
        commonDialog.setArguments(bundle);
        DensityUtil.showDialog((FragmentActivity) getContext(), commonDialog);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // Runs for every dismissal, whether from the close view, a board selection or Back.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bb_dialog_board_thumb, container, false);

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        thumbnailLayout = root.findViewById(R.id.layout_board_thumbnail);
        thumbnailLayout.setPageManager(DoodleManager.getInstance().getBoardStore());
        thumbnailLayout.setBoardThumbnailListener(new BoardThumbnailLayout.BoardThumbnailListener() {
            @Override
            public void onBoardSelected(String boardId) {
                // The board is switched before the dialog closes.
                DoodleManager.getInstance().switchBoard(boardId, -1);
                dismiss();
            }

            @Override
            public void onBoardDelete(final int index) {
                // Pages are shown 1-based, so index 0 is offered for deletion as "1". The index is
                // final so the confirm callback can use it later.
                showDeleteConfirm("" + (index + 1), new BoardCommonDialog.ButtonListener() {
                    @Override
                    public void onConfirm() {
                        // Removal happens only after confirmation, and the listener is told
                        // afterwards; cancel does nothing.
                        thumbnailLayout.removeBoard(index);
                        if (listener != null) {
                            listener.onBoardDeleted();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });

        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With gravity TOP, the y attribute is an offset from the top edge, here 22 dp converted
        // to pixels.
        window.setGravity(Gravity.TOP);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.y = DensityUtil.dp2px(getContext(), 22f);
        window.setAttributes(windowParams);
        return root;
    }

    public interface DismissListener{
        void onDismiss();
        void onBoardDeleted();
    }

}
