/*
 * Fills each saved board row from a DoodleFile: the file name goes into the text view, and the
 * thumbnail is found by the file's uuid in the thumbnail folder.
 */
package unnamed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.tool.doodle.R;
import com.tool.doodlesdk.bean.DoodleFile;

/**
 * The saved boards: each one's name and thumbnail.
 */
public class FileAdapter extends BaseRecyclerAdapter<DoodleFile> {

    public FileAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_doodle_file;
    }

    @Override
    public void bind(ViewHolder holder, DoodleFile item, int position) {
        TextView name = holder.getView(R.id.tv_name);
        name.setText(item.getFileName());
        ImageView thumb = holder.getView(R.id.iv_thumb);
        // getThumbnailFile creates the thumbnail folder if it is missing, so binding a row can
        // touch the disk; the path is built whether or not the jpg exists.
        String thumbPath = FileUtils.getThumbnailFile(context, item.getFileUuid()).getPath();
        // The same placeholder drawable is passed for both image slots, and the corner radius is 4
        // dp turned into pixels for this screen.
        ImageLoadHelper.loadFileRounded(thumb, thumbPath, R.drawable.bb_file_thumb_placeholder,
                R.drawable.bb_file_thumb_placeholder, DensityUtil.dp2px(context, 4f));
    }
}
