/*
 * Holds a screensaver program's key, source, title and description in final fields. ImageLoadTask
 * matches the key against a media item's id.
 */
package app.launcher;

public final class Program {

   public final String key;

   public final ScreensaverSource source;

   public final String title;
   public final String description;

   public Program(String id, ScreensaverSource source, String title, String description) {
      super();
      this.key = id;
      this.source = source;
      this.title = title;
      this.description = description;
   }

   public final String getKey() {
      return key;
   }

}
