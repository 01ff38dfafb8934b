package app.launcher;

/**
 * Icon glyph identifiers for tiles, rows, and UI elements.
 * Each value represents a specific glyph or icon to render.
 */
public enum Glyph {
    /**
     * Renaming or reordering values changes their name() and ordinal(), so check any place that
     * stores or compares them first.
     */
    Avatar,
    LayoutSettings,
    ControlInput,
    ControlClean,
    Dock,
    Folder,
    Phone,
    Pencil,
    Wifi,
    Ethernet,
    Offline,
    Gear,
    Input,
    Speaker,
    SpeakerMuted,
    Switches,
    EyeSlash,
    Move,
    Info,
    Coffee,
    Trash,
    ChevronRight,
    ChevronLeft,
    Check,
    Hdmi,
    Antenna,
    Av,
    Sun,
    Photo,
    Play,
    Bag,
    CloudSun,
    Calendar,
    Cast,
    Shield,
    Globe,
    Moon,
    Cloud,
    CloudRain,
    CloudSnow,
    CloudFog,
    CloudBolt,
    Download,
    Power,
    Usb,
    Home,
    Kids,
    Mic
}
