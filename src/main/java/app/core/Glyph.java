/*
 * Immutable pair of a digit's text and its ink rectangle, compared by value on both fields.
 */
package app.core;

import android.graphics.Rect;

import kotlin.jvm.internal.Intrinsics;

public final class Glyph {
	
	public final String text;
	public final Rect ink;
	
	public Glyph(String str, Rect rect) {
		this.text = str;
		this.ink = rect;
	}
	
	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof Glyph)) {
			return false;
		}
		Glyph glyph = (Glyph) other;
		if (!Intrinsics.areEqual(this.text, glyph.text)) {
			return false;
		}
		return Intrinsics.areEqual(this.ink, glyph.ink);
	}
	
	@Override
	public final int hashCode() {
		// Consistent with equals: text and ink both feed the hash, and both must be non-null here.
		return this.ink.hashCode() + (this.text.hashCode() * 31);
	}
	
	@Override
	public final String toString() {
		return "Glyph(text=" + this.text + ", ink=" + this.ink + ")";
	}
}
