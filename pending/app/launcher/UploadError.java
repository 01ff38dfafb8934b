/*
 * Lists seven upload failure kinds, each paired with a fixed lowercase code string; TooLarge, for
 * example, carries too_large.
 */
package app.launcher;

public enum UploadError {
    UnsupportedType("unsupported_type"),
    EmptyFile("empty_file"),
    TooLarge("too_large"),
    InsufficientRoom("insufficient_room"),
    Interrupted("interrupted"),
    InvalidVideo("invalid_video"),
    StorageError("storage_error");

    public final String code;

    UploadError(String code) {
        this.code = code;
    }
}
