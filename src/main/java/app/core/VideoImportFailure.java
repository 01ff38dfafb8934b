/*
 * Lists the ways a video import can fail, each with a fixed lowercase snake_case code string.
 */
package app.core;

public enum VideoImportFailure {
    UnsupportedType("unsupported_type"),
    EmptyFile("empty_file"),
    TooLarge("too_large"),
    InsufficientRoom("insufficient_room"),
    Interrupted("interrupted"),
    InvalidVideo("invalid_video"),
    StorageError("storage_error");
    public final java.lang.String code;
    
    VideoImportFailure(java.lang.String code) {
        this.code = code;
    }
}
