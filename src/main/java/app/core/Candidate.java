package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * One activity of a package found by TileLoader, with the rank of the way it was found: 0 an INFO
 * activity, 1 a launcher-like category, 2 a known app category, 3 a plain activity. The lowest
 * rank of a package wins.
 */
public final class Candidate {
    public final LauncherActivityEntry entry;
    public final int rank;

    public Candidate(LauncherActivityEntry entry, int rank) {
        Intrinsics.checkNotNullParameter(entry, "entry");
        this.entry = entry;
        this.rank = rank;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Candidate)) {
            return false;
        }
        Candidate candidate = (Candidate) other;
        return Intrinsics.areEqual(this.entry, candidate.entry) && this.rank == candidate.rank;
    }

    @Override
    public final int hashCode() {
        return this.entry.hashCode() * 31 + this.rank;
    }

    @Override
    public final String toString() {
        return "Candidate(entry=" + this.entry + ", rank=" + this.rank + ")";
    }
}
