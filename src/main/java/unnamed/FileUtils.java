package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.tool.doodlesdk.bean.DoodleFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Files under the app's external files folder: saved boards, their thumbnails and exported pictures.
 */
public final class FileUtils {
    public static final String THUMB_FOLDER = "cctool/doodleThumb";
    public static final String IMAGE_FOLDER = "cctool/doodleImage";

    /**
     * The folder under the external files folder, created if missing.
     */
    public static File getFolder(Context context, String folder) {
        File dir = new File(context.getExternalFilesDir(null), folder);
        // The result of mkdirs is ignored, so a folder that already exists is no error.
        dir.mkdirs();
        return dir;
    }

    /**
     * The file's text (its lines joined), or null when it does not exist.
     */
    public static String readText(String path) {
        File file = new File(path);
        return FileReaderUtil.readFileLines(file.getParent(), file.getName());
    }

    /**
     * A saved board's thumbnail, named by the board file's uuid.
     */
    public static File getThumbnailFile(Context context, String uuid) {
        return new File(getFolder(context, THUMB_FOLDER), uuid + ".jpg");
    }

    public static String saveThumbnail(Context context, String uuid, Bitmap bitmap) {
        return saveBitmap(getThumbnailFile(context, uuid), bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * Page index (from 0) of an exported picture: name-1.jpg, name-2.jpg, ...
     */
    public static String saveThumbnail(Context context, String name, int index, Bitmap bitmap) {
        // Numbering starts at 1. Example: name "board" with index 0 gives board-1.jpg.
        File file = new File(getFolder(context, IMAGE_FOLDER), name + "-" + (index + 1) + ".jpg");
        return saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * PNG, so a clear background stays clear.
     */
    public static String saveExportBitmap(Context context, String name, Bitmap bitmap) {
        File file = new File(getFolder(context, IMAGE_FOLDER), name + ".png");
        return saveBitmap(file, bitmap, Bitmap.CompressFormat.PNG);
    }

    /**
     * Replaces any file of that name; a null bitmap writes nothing and gives null.
     */
    private static String saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
        if (bitmap == null) {
            return null;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 90 applies to JPEG. PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            // Wrapped as unchecked, so callers need no throws clause and still see the failure.
            throw new UncheckedIOException(e);
        }
        return file.getAbsolutePath();
    }

    /**
     * The files of the folder whose names end with ending, newest first.
     */
    public static List<DoodleFile> listFiles(Context context, String folder, String ending) {
        List<DoodleFile> result = new ArrayList<>();
        // listFiles gives null when the folder cannot be read, and then the list comes back empty.
        File[] files = getFolder(context, folder).listFiles((dir, name) -> name.endsWith(ending));
        if (files != null) {
            for (File file : files) {
                DoodleFile doodleFile = new DoodleFile();
                doodleFile.filePath = file.getAbsolutePath();
                // lastModified is 0 for a file it cannot read, so such a file sorts last.
                doodleFile.fileTime = file.lastModified();
                result.add(doodleFile);
            }
        }
        // b is compared before a, so the newest comes first.
        result.sort((a, b) -> Long.compare(b.fileTime, a.fileTime));
        return result;
    }
}
