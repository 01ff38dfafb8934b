/*
 * Value object for one announcement. It carries optional version-name and version-code bounds, a
 * start and expiry time, a set of variants and an optional details link. Equality and hashing
 * cover every field, while getKey gives a shorter identity built from id and revision only.
 */
package app.core;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class RemoteAnnouncement {
	public final String id;
	public final int revision;
	public final String title;
	public final String body;
	public final boolean important;
	public final Set variants;
	/**
	 * Version names and version codes may be null; equals and hashCode treat null as a value of
	 * its own.
	 */
	public final String minVersion;
	public final String maxVersion;
	public final Long minCode;
	public final Long maxCode;
	public final long startsAt;
	public final long expiresAt;
	public final String detailsUrl;
	
	public RemoteAnnouncement(String id, int revision, String title, String body, boolean important, Set variants, String minVersion, String maxVersion, Long minCode, Long maxCode, long startsAt, long expiresAt, String detailsUrl) {
		this.id = id;
		this.revision = revision;
		this.title = title;
		this.body = body;
		this.important = important;
		this.variants = variants;
		this.minVersion = minVersion;
		this.maxVersion = maxVersion;
		this.minCode = minCode;
		this.maxCode = maxCode;
		this.startsAt = startsAt;
		this.expiresAt = expiresAt;
		this.detailsUrl = detailsUrl;
	}
	
	/**
	 * Joins id and revision with a colon: id "promo" and revision 3 give "promo:3". Two revisions
	 * of one id therefore get different keys.
	 */
	public final String getKey() {
		return this.id + ':' + this.revision;
	}
	
	@Override
	public final boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RemoteAnnouncement)) {
			return false;
		}
		RemoteAnnouncement RemoteAnnouncement = (RemoteAnnouncement) other;
		// Fields are compared in declaration order. Intrinsics.areEqual is null-aware, so two
		// nulls count as equal.
		if (!Intrinsics.areEqual(this.id, RemoteAnnouncement.id)) {
			return false;
		}
		if (this.revision != RemoteAnnouncement.revision) {
			return false;
		}
		if (!Intrinsics.areEqual(this.title, RemoteAnnouncement.title)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.body, RemoteAnnouncement.body)) {
			return false;
		}
		if (this.important != RemoteAnnouncement.important) {
			return false;
		}
		if (!Intrinsics.areEqual(this.variants, RemoteAnnouncement.variants)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.minVersion, RemoteAnnouncement.minVersion)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.maxVersion, RemoteAnnouncement.maxVersion)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.minCode, RemoteAnnouncement.minCode)) {
			return false;
		}
		if (!Intrinsics.areEqual(this.maxCode, RemoteAnnouncement.maxCode)) {
			return false;
		}
		if (this.startsAt != RemoteAnnouncement.startsAt) {
			return false;
		}
		if (this.expiresAt != RemoteAnnouncement.expiresAt) {
			return false;
		}
		return Intrinsics.areEqual(this.detailsUrl, RemoteAnnouncement.detailsUrl);
	}
	
	@Override
	public final int hashCode() {
		// Each step multiplies by 31 and adds the next field, in the same order as equals. The
		// boolean adds 1231 or 1237, matching Boolean.hashCode. id, title, body and variants are
		// dereferenced directly, so they must be non-null.
		int iHashCode = (((((this.body.hashCode() + ((this.title.hashCode() + (((this.id.hashCode() * 31) + this.revision) * 31)) * 31)) * 31) + (this.important ? 1231 : 1237)) * 31) + this.variants.hashCode()) * 31;
		String str = this.minVersion;
		int iHashCode2 = (iHashCode + (str == null ? 0 : str.hashCode())) * 31;
		String str2 = this.maxVersion;
		int iHashCode3 = (iHashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
		Long l = this.minCode;
		int iHashCode4 = (iHashCode3 + (l == null ? 0 : l.hashCode())) * 31;
		Long l2 = this.maxCode;
		int iHashCode5 = (iHashCode4 + (l2 == null ? 0 : l2.hashCode())) * 31;
		long j = this.startsAt;
		// Each long is folded by XORing its high and low 32 bits, as Long.hashCode does.
		int i = (iHashCode5 + ((int) (j ^ (j >>> 32)))) * 31;
		long j2 = this.expiresAt;
		int i2 = (i + ((int) (j2 ^ (j2 >>> 32)))) * 31;
		String str3 = this.detailsUrl;
		return i2 + (str3 != null ? str3.hashCode() : 0);
	}
	
	@Override
	public final String toString() {
		return "RemoteAnnouncement(id=" + this.id + ", revision=" + this.revision + ", title=" + this.title + ", body=" + this.body + ", important=" + this.important + ", variants=" + this.variants + ", minVersion=" + this.minVersion + ", maxVersion=" + this.maxVersion + ", minCode=" + this.minCode + ", maxCode=" + this.maxCode + ", startsAt=" + this.startsAt + ", expiresAt=" + this.expiresAt + ", detailsUrl=" + this.detailsUrl + ")";
	}
}
