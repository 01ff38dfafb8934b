/*
 * Deferred action bound to a HomeActivity: when invoked, it pops the activity's top panel and then
 * runs the supplied callback.
 */
package app.core;

import app.orchard.tv.lite.HomeActivity;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeCleanupTask implements Function0 {
	public final int index;
	public final HomeActivity activity;
	public final Function0 callback;
	
	public HomeCleanupTask(HomeActivity homeActivity, Function0 action, int i) {
		this.index = i;
		this.activity = homeActivity;
		this.callback = action;
	}
	
	@Override
	public final Object invoke() {
		int i = this.index;
		Unit unit = Unit.INSTANCE;
		Function0 action = this.callback;
		HomeActivity homeActivity = this.activity;
		// Every index takes the same path, and the callback always runs after the pop.
		switch (i) {
			case 0:
				homeActivity.popPanel();
				action.invoke();
				return unit;
			default:
				homeActivity.popPanel();
				action.invoke();
				return unit;
		}
	}
}
