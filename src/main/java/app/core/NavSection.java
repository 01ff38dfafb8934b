/*
 * Three navigation sections; their declaration order fixes each ordinal.
 */
package app.core;

public enum NavSection {
    Settings, Avatar, Media
}
