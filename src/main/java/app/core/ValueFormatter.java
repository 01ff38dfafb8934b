package app.core;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * joinToString transforms, chosen by kind: 0 gives a folder cover tile's signature (its key and
 * the identity of its tile bitmap, so a reloaded icon changes the signature); 14 gives a home-bar
 * shortcut's stored id.
 */
public final class ValueFormatter implements Function1 {
    public final int kind;

    public ValueFormatter(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                AppTile tile = (AppTile) obj;
                Intrinsics.checkNotNullParameter(tile, "it");
                return tile.key + "@" + Integer.toHexString(System.identityHashCode(tile.tile));
            }
            default: {
                BarItem item = (BarItem) obj;
                Intrinsics.checkNotNullParameter(item, "it");
                return item.id;
            }
        }
    }
}
