/*
 * Immutable triple of a request number, a selected id and a selection value, compared field by
 * field. RequestDispatcher.matches checks a ticket's number against its current request count and
 * the other two fields against given values.
 */
package app.launcher;

import java.util.Objects;

public final class Ticket {
    public final long number;
    public final String selectedId;
    public final long selection;

    /**
     * Takes selection before selectedId, unlike the field order, so positional arguments must
     * follow this signature.
     */
    public Ticket(long number, long selection, String selectedId) {
        this.number = number;
        this.selectedId = selectedId;
        this.selection = selection;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Ticket)) {
            return false;
        }
        Ticket other = (Ticket) o;
        if (number != other.number) {
            return false;
        }
        if (!Objects.equals(selectedId, other.selectedId)) {
            return false;
        }
        return selection == other.selection;
    }

    @Override
    public final int hashCode() {
        // Each long is folded to an int by XOR-ing its two halves, as Long.hashCode does, before
        // being mixed with the selectedId hash.
        int result = (selectedId.hashCode() + (int) (number ^ number >>> 32) * 31) * 31;
        return result + (int) (selection >>> 32 ^ selection);
    }

    @Override
    public final String toString() {
        return "Ticket(number=" + number + ", selectedId=" + selectedId + ", selection=" + selection + ")";
    }
}
