/*
 * Immutable value holding a resource id and two strings, with value equality over all three
 * fields. Two instances with the same contents compare equal, hash alike and print the same text.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class AccountCode {
    public final int resource;
    public final String label;
    public final String account;

    public AccountCode(int resource, String label, String account) {
        this.resource = resource;
        this.label = label;
        this.account = account;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof AccountCode) {
            AccountCode code = (AccountCode)other;
            if (this.resource == code.resource && Intrinsics.areEqual(this.label, code.label) && Intrinsics.areEqual(this.account, code.account)) {
                return true;
            }

            return false;
        } else {
            return false;
        }
    }

    public int hashCode() {
        int result = this.resource;
        // Standard 31-multiplier fold in the order resource, label, account, so swapping label and
        // account generally changes the hash.
        return (result * 31 + this.label.hashCode()) * 31 + this.account.hashCode();
    }

    public String toString() {
        return "Code(resource=" + this.resource + ", label=" + this.label + ", account=" + this.account + ")";
    }
}
