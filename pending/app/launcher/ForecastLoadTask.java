/*
 * Fetches the forecast JSON for a location through PhotoCache. It then posts the result, together
 * with the caller's token, to the panel's main-thread handler as a TaskRunnable.
 */
package app.launcher;

import android.content.Context;

import org.json.JSONObject;

import kotlin.Result.Failure;

public final class ForecastLoadTask implements Runnable {

   public final BingPanel activity;

   public final int locationId;
   public final int token;

   public ForecastLoadTask(BingPanel activity, int locationId, int token) {
      this.activity = activity;
      this.locationId = locationId;
      this.token = token;
   }

   @Override
   public final void run() {
      Object item;
      JSONObject payload;
      try {
         PhotoCache cache = PhotoCache.instance;
         Context ctx = activity.getContext();
         item = cache.fetchForecast(ctx, locationId, "", 9);
      } catch (Throwable error) {
         item = new Failure(error);
      }

      // Any exception from the fetch becomes null here. The posted task therefore receives null on
      // failure as well as when the fetch returns null.
      payload = (JSONObject) (item instanceof Failure ? null : item);
      activity.mainHandler.post(new TaskRunnable(token, activity, payload, 3));
   }
}
