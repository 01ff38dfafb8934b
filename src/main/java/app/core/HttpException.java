/*
 * IOException for a failed HTTP status, with message "HTTP " plus the code.
 */
package app.core;

import java.io.IOException;

public final class HttpException extends IOException {
    public HttpException(int code) {
        super("HTTP " + code);
    }
}
