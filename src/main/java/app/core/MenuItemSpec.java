/*
 * Holds the options for one menu item; each set bit in the mask replaces an argument or flag with
 * its default.
 */
package app.core;

// 菜单项的选项：各开关由位掩码 i 决定，另带可选的最小宽高和图标。
public final class MenuItemSpec {
    public final boolean checkable;
    public final boolean clickable;
    public final boolean enabled;
    public final boolean focusable;
    public final IconResource icon;
    public final Integer minHeight;
    public final Integer minWidth;

    public MenuItemSpec(Integer num, Integer num2, IconResource iconResource, int i) {
        // Bits 1, 8, 16 and 64 turn enabled, clickable, focusable and checkable off. Bits 2, 4 and
        // 128 discard the given minWidth, minHeight and icon, leaving them null. A mask of 0 keeps
        // every argument and sets all four flags true.
        boolean z = (i & 1) == 0;
        Integer num3 = (i & 2) != 0 ? null : num;
        Integer num4 = (i & 4) != 0 ? null : num2;
        boolean z2 = (i & 8) == 0;
        boolean z3 = (i & 16) == 0;
        boolean z4 = (i & 64) == 0;
        IconResource iconResource2 = (i & 128) != 0 ? null : iconResource;
        this.enabled = z;
        this.minWidth = num3;
        this.minHeight = num4;
        this.clickable = z2;
        this.focusable = z3;
        this.checkable = z4;
        this.icon = iconResource2;
    }
}
