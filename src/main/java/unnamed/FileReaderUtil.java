/*
 * Reads a whole text file from a directory as UTF-8 and returns its lines joined together, or null
 * when the file is absent.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileReaderUtil {

    // Lines are joined without separators; returns null if the file does not exist.
    public static String readFileLines(String dir, String fileName) {
        StringBuilder output = new StringBuilder();
        BufferedReader reader = null;
        try {
            File target = new File(dir, fileName);
            if (!target.exists()) {
                return null;
            }
            // The charset is named explicitly, so the platform default has no effect.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(target), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so a file holding "a\nb" comes back as "ab".
                output.append(line);
            }
        } catch (IOException ignored) {
            // whatever was read before the error is returned
        } finally {
            // Null when the file was missing or opening it failed; close errors are swallowed so
            // they never replace the result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
        }
        // An empty file, or a failure before the first line is read, gives an empty string rather
        // than null.
        return output.toString();
    }

}
