package app.core;

import java.util.List;

/**
 * The sounds one UI sound scheme loads into SoundPlayer's pool: raw resource ids, at most three
 * are used. An empty list loads no pool (the TV's own key sounds, or no sounds).
 */
public final class SoundSettings {
    public final List soundIds;

    public SoundSettings(List soundIds) {
        this.soundIds = soundIds;
    }
}
