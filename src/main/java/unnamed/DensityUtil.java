package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Screen sizes, toasts, dialogs and the other small view helpers.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel for positive values. Example: 3
        // dp at density 1.5 gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Shows the dialog under its class name unless the activity is going away. */
    public static void showDialog(FragmentActivity activity, DialogFragment dialog) {
        // A dialog shown after the state is saved would throw IllegalStateException from the
        // fragment manager, so it is dropped instead.
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // The tag is the class name, which is how dismissDialog finds it again.
        dialog.show(activity.getSupportFragmentManager(), dialog.getClass().getName());
    }

    public static void dismissDialog(FragmentActivity activity, Class<? extends DialogFragment> dialogClass) {
        // Finds the dialog under the tag showDialog gave it. Nothing happens when none is shown,
        // and allowing state loss keeps a late dismiss from throwing.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(dialogClass.getName());
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    /** Opens this app's page in the system settings. */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Without this flag, starting an activity from a context that is not an activity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //region board
    /** Stored units are dp: a stored value times the screen density (DoodleSettings) gives pixels. */
    public static float toScreenX(float stored) {
        // Both axes use the same factor. Example: at 320 dpi a stored 10 gives 10 * 320 / 160 = 20
        // pixels.
        return stored * DoodleManager.getInstance().getSettings().getDensity() / DisplayMetrics.DENSITY_DEFAULT;
    }

    public static float toScreenY(float stored) {
        return toScreenX(stored);
    }

    public static float toStoredX(float screen) {
        // The inverse of toScreenX: at 320 dpi, 20 pixels give back 10.
        return screen * DisplayMetrics.DENSITY_DEFAULT / DoodleManager.getInstance().getSettings().getDensity();
    }

    public static float toStoredY(float screen) {
        return toStoredX(screen);
    }

    /** The page's ink, board-sized, on a clear background. */
    public static android.graphics.Bitmap renderThumbnail(android.graphics.Bitmap reuse, DoodleBoard board, boolean asShown) {
        // No margin, and a transparent background.
        return renderThumbnailWithBackground(reuse, board, asShown, 0, android.graphics.Color.TRANSPARENT);
    }

    /**
     * The page's ink on the given background, board-sized plus a margin on each side; asShown
     * draws it at the board's current offsets and scale, otherwise at its own place and size.
     */
    public static android.graphics.Bitmap renderThumbnailWithBackground(android.graphics.Bitmap reuse, DoodleBoard board,
                                                                        boolean asShown, int margin, int backgroundColor) {
        DoodleSettings settings = DoodleManager.getInstance().getSettings();
        // At least one pixel, since createBitmap throws on a zero size, and clearCache sets the
        // size to 0. Example: width 1080 with margin 16 gives 1112.
        int width = Math.max(1, settings.getWidth()) + 2 * margin;
        int height = Math.max(1, settings.getHeight()) + 2 * margin;
        // The caller's bitmap is reused only at exactly this size. Otherwise a new one is made,
        // and the caller gets whichever one it is.
        android.graphics.Bitmap bitmap = reuse != null && reuse.getWidth() == width && reuse.getHeight() == height
                ? reuse : android.graphics.Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888);
        // Also wipes whatever a reused bitmap held before.
        bitmap.eraseColor(backgroundColor);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        // The ink starts inside the margin, so the board's origin lands at (margin, margin).
        canvas.translate(margin, margin);
        // the strokes go on a layer of their own, so that the eraser's lines clear ink only
        int layer = canvas.saveLayer(null, null);
        // The stroke list is walked under the manager's render lock.
        synchronized (DoodleManager.renderLock) {
            for (BaseOperation operation : board.getElements()) {
                Shape shape = operation.getShape();
                // Only StrokeWrapper operations with a visible shape are drawn. Other operations
                // and hidden strokes are left out.
                if (operation instanceof StrokeWrapper && shape != null && shape.isVisible()) {
                    // When not as shown, offsets 0 and scale 1 put the ink at its own place and
                    // size.
                    shape.draw(canvas, asShown ? board.getX() : 0, asShown ? board.getY() : 0, asShown ? board.getScale() : 1);
                }
            }
        }
        // Restoring the layer merges the strokes onto the background.
        canvas.restoreToCount(layer);
        return bitmap;
    }

    /** Shows the popup by the anchor: above it for Gravity.TOP, below it otherwise. */
    public static void showPopup(android.widget.PopupWindow popup, android.view.View anchor, int xOffset, int yOffset, int gravity) {
        if (gravity == android.view.Gravity.TOP) {
            android.view.View content = popup.getContentView();
            // The content is measured unbounded, since it may not have been laid out before it is
            // first shown.
            content.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
            // showAsDropDown puts the popup below the anchor, so this lifts it by the anchor's
            // height plus its own. Example: a 48-pixel anchor and 200-pixel content move it up
            // 248.
            yOffset -= anchor.getHeight() + content.getMeasuredHeight();
        }
        popup.showAsDropDown(anchor, xOffset, yOffset);
    }
    //endregion

    //region files
    /**
     * Writes the text as UTF-8 to folder/name.df under the external files folder, replacing a file
     * of that name; returns its path.
     */
    public static String saveFile(Context context, String folder, String name, String content) throws java.io.IOException {
        // The .df ending is added here, and getFolder creates the folder when it is missing.
        java.io.File file = new java.io.File(FileUtils.getFolder(context, folder), name + ".df");
        // FileOutputStream truncates an existing file. The writer is closed even when the write
        // fails, and the IOException goes to the caller.
        try (java.io.Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(file),
                java.nio.charset.StandardCharsets.UTF_8)) {
            writer.write(content);
        }
        return file.getAbsolutePath();
    }
    //endregion

    //region account
    /** Whether a user is logged in, as the DoodleService routed at /service/DoodleService says. */
    public static boolean isLoggedIn() {
        com.tool.baselib.router.DoodleService service =
                Router.getInstance().navigation(com.tool.baselib.router.DoodleService.class);
        // False when no DoodleService is routed.
        return service != null && service.isLoggedIn();
    }

    public static boolean isVip() {
        com.tool.baselib.router.DoodleService service =
                Router.getInstance().navigation(com.tool.baselib.router.DoodleService.class);
        return service != null && service.isVip();
    }
    //endregion
}
