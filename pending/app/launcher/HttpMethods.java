/*
 * Static helpers. methodNameToCode maps an HTTP method name to a code from 1 to 16, and
 * parseMethodCode wraps it so that null or unknown names give 0. putBoolean stores one preference
 * value, and isNotNull tests a list reference.
 */
package app.launcher;

import android.content.SharedPreferences;

import java.util.List;

public abstract class HttpMethods {
   /**
    * Matching is exact and case-sensitive, so "get" is unknown; a null name throws
    * NullPointerException instead of returning a code.
    */
   public static int methodNameToCode(String name) {
      if (name == null) {
         throw new NullPointerException("Name is null");
      }
      if (name.equals("GET")) {
         return 1;
      }
      if (name.equals("PUT")) {
         return 2;
      }
      if (name.equals("POST")) {
         return 3;
      }
      if (name.equals("DELETE")) {
         return 4;
      }
      if (name.equals("HEAD")) {
         return 5;
      }
      if (name.equals("OPTIONS")) {
         return 6;
      }
      if (name.equals("TRACE")) {
         return 7;
      }
      if (name.equals("CONNECT")) {
         return 8;
      }
      if (name.equals("PATCH")) {
         return 9;
      }
      if (name.equals("PROPFIND")) {
         return 10;
      }
      if (name.equals("PROPPATCH")) {
         return 11;
      }
      if (name.equals("MKCOL")) {
         return 12;
      }
      if (name.equals("MOVE")) {
         return 13;
      }
      if (name.equals("COPY")) {
         return 14;
      }
      if (name.equals("LOCK")) {
         return 15;
      }
      if (!name.equals("UNLOCK")) {
         throw new IllegalArgumentException("No enum constant fi.iki.elonen.NanoHTTPD.Method.".concat(name));
      }
      return 16;
   }

   /**
    * A null name never reaches methodNameToCode and unknown names are caught, so this never
    * throws; "PATCH" gives 9, "patch" gives 0.
    */
   public static int parseMethodCode(String name) {
      int code = 0;
      if (name != null) {
         try {
            code = methodNameToCode(name);
         } catch (IllegalArgumentException e) {
            // Unknown methods map to 0.
         }
      }
      return code;
   }

   public static void putBoolean(SharedPreferences preferences, String key, boolean value) {
      SharedPreferences.Editor editor = preferences.edit();
      editor.putBoolean(key, value);
      // apply updates the in-memory preferences at once and writes to disk in the background
      // without reporting failure.
      editor.apply();
   }

   public static boolean isNotNull(List list) {
      return list != null;
   }
}
