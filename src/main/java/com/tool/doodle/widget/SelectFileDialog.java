/*
 * Shows saved doodle files in a three-column grid and hands the tapped one to a listener. The
 * files are the ".df" entries that FileUtils.listFiles finds under the fixed relative path
 * "cctool/doodleFile". onCreateView inflates the layout, wires the adapter and calls loadFiles.
 * loadFiles scans on an IO thread and delivers the list to showFiles on the main thread, which
 * switches between the grid and an empty-state text. A listener set through setListener gets both
 * the chosen file and the dismissal, and the window is pinned near the top of the screen.
 */
package com.tool.doodle.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.doodle.R;
import com.tool.doodlesdk.bean.DoodleFile;
import com.tool.doodlesdk.widget.BaseDialogFragment;

import java.util.List;

import unnamed.AndroidSchedulers;
import unnamed.CallbackResult;
import unnamed.DensityUtil;
import unnamed.FileAdapter;
import unnamed.FileUtils;
import unnamed.LifecycleProviders;
import unnamed.ListUtils;
import unnamed.Observable;
import unnamed.Schedulers;

public class SelectFileDialog extends BaseDialogFragment {

    public OnFileSelectListener listener;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public FileAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Taps outside the dialog do not close it, but the back key still does because it stays
        // cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * The scan result is pushed synchronously into the callback, on whatever thread the Observable
     * is subscribed on.
     */
    private void listDoodleFiles(CallbackResult<List<DoodleFile>> result) {
        String path = "cctool/doodleFile";
        List<DoodleFile> files = FileUtils.listFiles(getActivity(), path, ".df");
        result.onSuccess(files);
    }

    /**
     * Runs the scan through Observable and hands the list to showFiles; the chain is tied to the host
     * activity's ON_DESTROY, so the host must be an AppCompatActivity or the cast fails.
     */
    public final void loadFiles() {
        Observable.create(this::listDoodleFiles)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(LifecycleProviders.from((AppCompatActivity) getActivity(), Lifecycle.Event.ON_DESTROY))
                .subscribe(this::showFiles, SelectFileDialog::handleError);
    }

    public static void handleError(Throwable throwable) {

    }

    /**
     * showFiles flips the visibility of both views in each branch, so a later load still leaves
     * the right one showing.
     */
    private void showFiles(List<DoodleFile> files) {
        if (ListUtils.isEmpty(files)) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(files);
        }
    }

    public void setListener(OnFileSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Without a listener the dismissal is simply not reported.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_select_file, container, false);
        recyclerView = root.findViewById(R.id.rv);
        emptyView = root.findViewById(R.id.tv_empty);
        root.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        adapter = new FileAdapter(getActivity());
        // The position indexes the list last given to adapter.setData. With a listener set,
        // closing is left to the listener, which receives this dialog. Without one, a tap just
        // dismisses.
        adapter.setOnItemClickListener((recyclerView, view, position) -> {
            if (listener != null) {
                listener.onFileSelected(adapter.getData().get(position), this);
            } else {
                dismiss();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // This must come after adapter, emptyView and recyclerView are assigned, because showFiles
        // uses all three.
        loadFiles();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        Window window = getDialog().getWindow();
        //设置window背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.TOP);

        WindowManager.LayoutParams params = window.getAttributes();
        // Because gravity is TOP, y is an offset of 40dp down from the top edge, converted to
        // pixels for the current density.
        params.y = DensityUtil.dp2px(getActivity(), 40.0F);
        window.setAttributes(params);
        return root;
    }

    public interface OnFileSelectListener {
        void onFileSelected(DoodleFile file, SelectFileDialog dialog);

        void onDismiss();
    }
}
