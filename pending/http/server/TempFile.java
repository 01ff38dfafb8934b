/*
 * Creates a temporary file and opens a write stream on it at once.
 */
package http.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class TempFile {

    public final File file;

    public final FileOutputStream fstream;

    public TempFile(File tempdir) throws IOException {
        // The prefix is fixed and the suffix is empty.
        this.file = File.createTempFile("NanoHTTPD-", "", tempdir);
        this.fstream = new FileOutputStream(this.file);
    }
}
