/*
 * Defines four photo categories, whose ordinals follow declaration order.
 */
package app.core;

public enum PhotoCategory {

    Daily,

    Builtin,

    Photo,

    Online
}
