/*
 * Fixed set of home-screen tiles, each carrying a tile colour, an accent colour and an icon.
 */
package app.core;

public enum HomeTile {
	Settings(0xFF8E8E93L, 0xFF48484AL, IconResource.Gear),
	Photos(0xFFFFB340L, 0xFFFF5E3AL, IconResource.Photo),
	Media(0xFF3A3A3CL, 0xFF111113L, IconResource.Play),
	Store(0xFF40B0FFL, 0xFF0A5FD8L, IconResource.Bag),
	Weather(0xFF5AC8FAL, 0xFF1C6FD6L, IconResource.CloudSun),
	Calendar(0xFFFF6B5EL, 0xFFD02A1EL, IconResource.Calendar),
	Cast(0xFF8E8CFFL, 0xFF4744D0L, IconResource.Cast),
	Security(0xFF3ED97AL, 0xFF138A47L, IconResource.Shield),
	Browser(0xFF64D2FFL, 0xFF0A7BEAL, IconResource.Globe),
	Home(0xFF7D7AFFL, 0xFF3634A3L, IconResource.Home);
	
	public final IconResource icon;
	public final int tileColor;
	public final int accentColor;
	
	HomeTile(long tileColor, long accentColor, IconResource icon) {
		this.icon = icon;
		// Colours are written as 32-bit ARGB long literals. The int cast keeps the low 32 bits, so
		// an opaque value such as 0xFF8E8E93 becomes a negative int, the usual form of an Android
		// colour.
		this.tileColor = (int) tileColor;
		this.accentColor = (int) accentColor;
	}
}
