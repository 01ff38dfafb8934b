/*
 * Overloads that each turn off automatic force-dark rendering on one given view.
 */
package app.core;

public abstract class ForceDarkHelper {
   public static void disableForceDark(PhoneGuideView view) {
      view.setForceDarkAllowed(false);
   }

   public static void disableForceDark(HomeMenuPanel panel) {
      panel.setForceDarkAllowed(false);
   }

   public static void disableForceDark(ImageHost page) {
      page.setForceDarkAllowed(false);
   }
}
