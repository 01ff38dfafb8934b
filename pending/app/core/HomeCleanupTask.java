package app.core;

import app.orchard.tv.lite.HomeActivity;

import functions.Action;

import java.util.Set;

import lang.Unit;

public final class HomeCleanupTask implements Action {
	public final int index;
	public final HomeActivity activity;
	public final Action callback;
	
	public HomeCleanupTask(HomeActivity homeActivity, Action action, int i) {
		this.index = i;
		this.activity = homeActivity;
		this.callback = action;
	}
	
	@Override
	public final Object call() {
		int i = this.index;
		Unit unit = Unit.INSTANCE;
		Action action = this.callback;
		HomeActivity homeActivity = this.activity;
		// Every index takes the same path. The panel is popped before the callback runs, so the
		// callback sees the stack after the pop.
		switch (i) {
			case 0:
				Set set = HomeActivity.SETTINGS_PACKAGES;
				homeActivity.popPanel();
				action.call();
				return unit;
			default:
				Set set2 = HomeActivity.SETTINGS_PACKAGES;
				homeActivity.popPanel();
				action.call();
				return unit;
		}
	}
}
