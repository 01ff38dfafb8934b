package app.launcher;

import java.io.IOException;

/** Signals an HTTP error status code. */
public final class HttpException extends IOException {

  /**
   * The message is "HTTP " plus the code, e.g. "HTTP 404".
   */
  public HttpException(int code) {
    super("HTTP " + code);
  }
}
