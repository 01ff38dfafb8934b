/*
 * Tracks the temporary files created for one session and removes them in one pass.
 */
package http.server;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;

public final class TempFileManager {

    public final File tmpdir;

    public final ArrayList<TempFile> tempFiles;

    public TempFileManager() {
        // The system temp directory is created if it is missing. The result of mkdirs is not
        // checked.
        this.tmpdir = new File(System.getProperty("java.io.tmpdir"));
        if (!this.tmpdir.exists()) {
            this.tmpdir.mkdirs();
        }
        this.tempFiles = new ArrayList<>();
    }

    public void deleteTempFiles() {
        for (TempFile file : this.tempFiles) {
            try {
                // The stream is closed before the delete, since an open handle can make the delete
                // fail.
                HttpServer.safeClose(file.fstream);
                if (!file.file.delete()) {
                    throw new Exception("could not delete temporary file: " + file.file.getAbsolutePath());
                }
            } catch (Exception e) {
                // A failure is logged and the loop moves on to the next file.
                HttpServer.LOGGER.log(Level.WARNING, "could not delete file ", e);
            }
        }
        // The list is cleared even if some deletes failed, so those files are no longer tracked.
        this.tempFiles.clear();
    }
}
