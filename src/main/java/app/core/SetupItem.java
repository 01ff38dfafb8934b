/*
 * One setup entry. Only id and title are null-checked at construction, and only id has a getter;
 * all fields are final.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

public final class SetupItem {

    public final String id;
    public final PhotoCategory action;
    public final String title;
    public final String summary;

    public SetupItem(String id, PhotoCategory action, String title, String summary) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(title, "title");
        this.id = id;
        this.action = action;
        this.title = title;
        this.summary = summary;
    }

    public final String getId() {
        return this.id;
    }
}
