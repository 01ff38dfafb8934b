package app.core;

import functions.Action;

import lang.Unit;

public final class PageChangeAction implements Action {
	public final int delta;
	public final BingPanel pager;
	
	public PageChangeAction(BingPanel pager, int i) {
		this.delta = i;
		this.pager = pager;
	}
	
	@Override
	public final Object call() {
		// Delta 0 steps back one page and any other value steps forward. The selection is cleared
		// before load so no stale index survives.
		switch(this.delta) {
			case 0:
				BingPanel pager = this.pager;
				pager.page--;
				pager.selectedIndex = -1;
				pager.load();
				break;
			default:
				pager = this.pager;
				pager.page++;
				pager.selectedIndex = -1;
				pager.load();
				break;
		}
		return Unit.INSTANCE;
	}
}
