/*
 * Fetches a JSON listing for one request id on whatever thread runs this task. It then posts the
 * outcome, tagged with the callback id, to the panel's main-thread handler.
 */
package app.core;

import android.content.Context;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class JsonFetchTask implements Runnable {
	public final BingPanel host;
	public final int requestId;
	public final int callbackId;
	
	public JsonFetchTask(BingPanel host, int requestId, int callbackId) {
		this.host = host;
		this.requestId = requestId;
		this.callbackId = callbackId;
	}
	
	@Override
	public final void run() {
		BingPanel host = this.host;
		int requestId = this.requestId;
		Object d;
		try {
			BingWallpaperClient bingWallpaperClient = BingWallpaperClient.INSTANCE;
			Context context = host.getContext();
			Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
			d = bingWallpaperClient.listWallpapers(context, requestId, "", 9);
		} catch (Throwable th) {
			// Any throwable becomes a null JSON object, so the dispatch task is always posted and
			// must handle null.
			d = new Result.Failure(th);
		}
		JSONObject jSONObject = (JSONObject) (d instanceof Result.Failure ? null : d);
		host.mainHandler.post(new DispatchTask(callbackId, host, jSONObject, 2));
	}
}
