/*
 * Shows the steps of a FreeTask taken from the fragment arguments under the key "freeTask", inside
 * a container sized to half the screen width. onCreate reads the task, and onCreateView later puts
 * task.taskSteps into the content text. Because of this, the fragment must be created with
 * arguments holding a serializable FreeTask.
 */
package com.tool.doodle.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tool.doodle.R;
import com.tool.doodle.http.model.FreeTask;
import com.tool.doodlesdk.widget.BaseDialogFragment;

public class TaskDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView contentView;

    public FreeTask task;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The key "freeTask" must match the one used when the arguments Bundle is built.
        task = (FreeTask) getArguments().getSerializable("freeTask");
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_add_customer:

                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_free_task, container, false);
        contentView = root.findViewById(R.id.tv_content);
        TextView addCustomerView = root.findViewById(R.id.tv_add_customer);

       // This depends on onCreate having set task, which the fragment lifecycle runs before
       // onCreateView.
       contentView.setText(task.taskSteps);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        LinearLayout containerLayout = root.findViewById(R.id.container);

        //设置dialog的宽度
        ViewGroup.LayoutParams layoutParams = containerLayout.getLayoutParams();
        // The width comes from the resources' display metrics, not dm. For example, widthPixels
        // 1081 gives 540.5, and the int cast truncates it to 540.
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.5); // 设置手机屏幕宽度的50%显示

        Window window = getDialog().getWindow();
        //设置window背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return root;
    }
}
