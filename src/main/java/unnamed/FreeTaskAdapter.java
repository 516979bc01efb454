/*
 * Rows come from the base adapter; getLayoutId names the row layout, and bind copies each
 * FreeTask's title, reward and description into that row's views by id.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodle.http.model.FreeTask;

/**
 * The free membership tasks: title, reward and description per row.
 */
public class FreeTaskAdapter extends BaseRecyclerAdapter<FreeTask> {

    public FreeTaskAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // bind looks up tv_task_title, tv_task_reward and tv_task_desc, so this layout must
        // contain those ids.
        return R.layout.item_free_task;
    }

    @Override
    public void bind(ViewHolder holder, FreeTask item, int position) {
        ((TextView) holder.getView(R.id.tv_task_title)).setText(item.title);
        ((TextView) holder.getView(R.id.tv_task_reward)).setText(item.reward);
        ((TextView) holder.getView(R.id.tv_task_desc)).setText(item.description);
    }
}
