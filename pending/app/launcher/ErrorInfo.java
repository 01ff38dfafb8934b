/*
 * Immutable holder pairing a Glyph cause and a numeric code with a title and a message; the
 * constructor's detail argument becomes message.
 */
package app.launcher;

public final class ErrorInfo {
    public final Glyph cause;
    public final int code;
    public final String title;
    public final String message;

    public ErrorInfo(Glyph cause, int code, String title, String detail) {
        this.cause = cause;
        this.code = code;
        this.title = title;
        this.message = detail;
    }
}
