/*
 * Immutable value made of an integer resource, a label and an account. Two instances are equal
 * when all three fields match, and hashCode and toString are built from the same three fields.
 */
package app.launcher;

import java.util.Objects;

public final class Code {
    public final int resource;
    public final String label;
    public final String account;

    public Code(int resource, String label, String account) {
        this.resource = resource;
        this.label = label;
        this.account = account;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Code) {
            Code code = (Code) obj;
            return this.resource == code.resource && Objects.equals(this.label, code.label) && Objects.equals(this.account, code.account);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Produces (resource*31 + label.hashCode())*31 + account.hashCode(); for example, resource
        // 2 contributes 62 before the label's hash is added. Unlike equals, this calls hashCode on
        // label and account directly, so both must be non-null here.
        int result = this.resource * 31;
        int result2 = (this.label.hashCode() + result) * 31;
        return this.account.hashCode() + result2;
    }

    @Override
    public final String toString() {
        return "Code(resource=" + this.resource + ", label=" + this.label + ", account=" + this.account + ")";
    }
}
