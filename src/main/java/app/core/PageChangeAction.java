/*
 * Moves a paged panel one page back when delta is 0, or forward for any other value, then clears
 * the selection and reloads.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PageChangeAction implements Function0 {
	public final int delta;
	public final BingPanel pager;
	
	public PageChangeAction(BingPanel pager, int i) {
		this.delta = i;
		this.pager = pager;
	}
	
	@Override
	public final Object invoke() {
		switch(this.delta) {
			case 0:
				BingPanel pager = this.pager;
				pager.page--;
				// Setting the index to -1 before load makes the new page start with nothing
				// selected.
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
