/*
 * Value holder that pairs a memory figure with an optional storage figure, with value-based
 * equality, hash and text form.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class DeviceCapacitySnapshot {
    public final Long storage;
    public final long memory;

    /**
     * The argument order puts memory first. storage may be null, and equals treats two null
     * storages as equal.
     */
    public DeviceCapacitySnapshot(long memory, Long storage) {
        super();
        this.memory = memory;
        this.storage = storage;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceCapacitySnapshot)) return false;
        DeviceCapacitySnapshot other = (DeviceCapacitySnapshot) o;
        if (this.memory != other.memory) return false;
        if (!Intrinsics.areEqual(this.storage, other.storage)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the long's two halves into an int, then adds storage's hash with factor 31, where
        // a null storage adds 0. Example: memory 1 with null storage gives 31.
        int hashCode = (int) (this.memory ^ (this.memory >>> 32));
        Long storage = this.storage;
        return ((hashCode * 31) + (storage == null ? 0 : storage.hashCode()));
    }

    @Override
    public final String toString() {
        long memory = this.memory;
        Long storage = this.storage;
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceCapacitySnapshot(memory=");
        sb.append(memory);
        sb.append(", storage=");
        sb.append(storage);
        sb.append(")");
        return sb.toString();
    }

}
