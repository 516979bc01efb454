/*
 * Shows a fixed list of free ways to earn membership and opens a detail dialog for the one that is
 * tapped. onCreate wires up the back button, builds the list with a FreeTaskAdapter and fills it
 * from createFreeTasks. A tap reads the task at that position from the adapter and passes it to
 * showTaskDialog, which hands it to a TaskDialog as a fragment argument.
 */
package com.tool.doodle.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tool.doodle.R;
import com.tool.doodle.http.model.FreeTask;
import com.tool.doodle.widget.TaskDialog;
import com.tool.doodlesdk.activity.DoodleBaseActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.FreeTaskAdapter;
import unnamed.DensityUtil;

public class FreeVipActivity extends DoodleBaseActivity implements View.OnClickListener {

    public TextView titleView;
    public RecyclerView recyclerView;
    public FreeTaskAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_free_vip);
        findViewById(R.id.iv_back).setOnClickListener(this);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.rv_card);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        adapter = new FreeTaskAdapter(this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View child, int position) {
                // The position indexes the adapter's current data, which is the list set at the
                // end of onCreate.
                FreeTask task = adapter.getData().get(position);
                showTaskDialog(task);
            }
        });

        //创建默认的线性 LayoutManager
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);//设置Adapter

        titleView.setText("免费解锁会员");
        List<FreeTask> freeTasks = createFreeTasks();
        adapter.setData(freeTasks);
    }

    /**
     * Builds the entries in display order. Each FreeTask takes a title, a reward line, a
     * requirement text and step-by-step instructions split by newlines. A new list is built on
     * every call.
     */
    public final List<FreeTask> createFreeTasks() {
        List<FreeTask> list = new ArrayList<>();
        list.add(new FreeTask("分享至朋友圈", "可兑换10天永久会员", "分享电子黑板app到朋友圈，并配文30字以上，需公开分享，发布12小时后截图给客服领取奖励", "第一步：打开微信\n" +
                "第二步：发布一篇关于电子黑板的种草笔记或者使用视频\n" +
                "第三步：完成后点击下方添加客服，将任务截图发给客服，核实后发放会员奖励"));
        list.add(new FreeTask("小红书种草", "可兑换5天~永久会员", "在小红书发布电子黑板的种草笔记或者视频，我们会根据内容质量奖励5到60天，每一个互动数据（点赞、收藏）奖励0.2天的会员，最高可奖励永久会员", "第一步：打开小红书\n" +
                "第二步：发布一篇关于电子黑板的种草笔记或者使用视频\n" +
                "第三步：完成后点击下方添加客服，将任务截图发给客服，核实后发放会员奖励"));
        return list;
    }

    public final void showTaskDialog(FreeTask task) {
        TaskDialog dialog = new TaskDialog();
        Bundle bundle = new Bundle();
        // The task reaches the dialog only as a Serializable under the key "freeTask", so the
        // dialog has to read that same key. FreeTask must be Serializable for this call to
        // compile.
        bundle.putSerializable("freeTask", task);
        dialog.setArguments(bundle);

        DensityUtil.showDialog(this, dialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the back arrow is registered with this listener, so any other id is ignored.
        if (id == R.id.iv_back) {
            finish();
        }
    }
}
