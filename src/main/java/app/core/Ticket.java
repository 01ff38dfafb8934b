/*
 * Value type holding a number, an optional selected id and a selection value, with value-based
 * equality, hash and text form.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class Ticket {
    public final long number;
    public final String selectedId;
    public final long selection;

    /**
     * id may be null; equals compares it with null-safe equality, so two null ids match.
     */
    public Ticket(long number, String id, long selection) {
        super();
        
        this.number = number;
        this.selectedId = id;
        this.selection = selection;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        
        if (!(o instanceof Ticket)) return false;
        
        Ticket other = (Ticket) o;
        
        if (this.number != other.number) return false;
        if (!Intrinsics.areEqual(this.selectedId, other.selectedId)) return false;
        if (this.selection != other.selection) return false;
        
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes (h(number) * 31 + h(id)) * 31 + h(selection), folding each long into an int and
        // hashing a null id as 0. Example: number 1, null id and selection 0 give (31 + 0) * 31 +
        // 0 = 961.
        int hashCode = (int) (this.number ^ (this.number >>> 32));
        int hash = (hashCode * 31) + (selectedId == null ? 0 : selectedId.hashCode());
        long jSelection = this.selection;
        return (hash * 31) + ((int) (jSelection ^ (jSelection >>> 32)));
    }

    @Override
    public final String toString() {
        long number = this.number;
        String str = this.selectedId;
        long selection = this.selection;
        StringBuilder sb = new StringBuilder();
        sb.append("Ticket(number=");
        sb.append(number);
        sb.append(", selectedId=");
        sb.append(str);
        sb.append(", selection=");
        sb.append(selection);
        sb.append(")");
        return sb.toString();
    }
}
