/*
 * Mutable boolean holder, so one flag can be shared and changed by reference.
 */
package app.core;

public final class DirtyFlag {
	public boolean dirty;
}
