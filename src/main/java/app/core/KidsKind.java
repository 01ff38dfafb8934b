package app.core;

/**
 * The two audiences of screen-time mode. key is what is stored ("kind", "allowed_<key>",
 * "block_others_<key>") and what the phone page sends and receives as "kind".
 */
public enum KidsKind {
    Kids("kids"),
    Elders("elders");

    public final String key;

    KidsKind(String key) {
        this.key = key;
    }

    /** The kind whose key equals key; an unknown or null key gives Kids, the stricter mode. */
    public static KidsKind fromKey(String key) {
        for (KidsKind kind : values()) {
            if (kind.key.equals(key)) {
                return kind;
            }
        }
        return Kids;
    }
}
