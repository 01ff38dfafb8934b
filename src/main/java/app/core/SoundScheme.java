package app.core;

import app.halotv.launcher.lite.R;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * UI sounds while moving between tiles. Declaration order matters: ordinal 0 uses the TV's own key
 * sounds and ordinal 4 is silent (the option hints are picked by ordinal). key is stored under
 * "ui_sounds_kind" and exchanged with the phone page; sounds is what SoundPlayer loads.
 */
public enum SoundScheme {
    System("system", R.string.st_clock_hours_system, 0),
    Pop("pop", R.string.st_sounds_pop, R.raw.ui_pop),
    Click("click", R.string.st_sounds_click, R.raw.ui_click),
    Tick("tick", R.string.st_sounds_tick, R.raw.ui_tick),
    Off("off", R.string.st_off, 0);

    public static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    public final String key;
    public final int labelRes;
    public final SoundSettings sounds;

    SoundScheme(String key, int labelRes, int soundRes) {
        this.key = key;
        this.labelRes = labelRes;
        // System and Off load no pool of their own.
        this.sounds = new SoundSettings(soundRes == 0 ? EmptyList.INSTANCE : CollectionsKt.listOf(soundRes));
    }

    /** The scheme whose key equals key, or null for an unknown or null key. */
    public static SoundScheme fromKey(String key) {
        for (SoundScheme scheme : values()) {
            if (scheme.key.equals(key)) {
                return scheme;
            }
        }
        return null;
    }
}
