/*
 * Fixed set of home tiles, each with a primary colour, a secondary colour and a Glyph icon.
 */
package app.launcher;

public enum HomeTile {
   Settings(4287532691L, 4282927178L, Glyph.Gear),
   Photos(4294947648L, 4294925882L, Glyph.Photo),
   Media(4282006076L, 4279308563L, Glyph.Play),
   Store(4282429695L, 4278869976L, Glyph.Bag),
   Weather(4284139770L, 4280053718L, Glyph.CloudSun),
   Calendar(4294929246L, 4291832350L, Glyph.Calendar),
   Cast(4287532287L, 4282860752L, Glyph.Cast),
   Security(4282308986L, 4279470663L, Glyph.Shield),
   Browser(4284797695L, 4278877162L, Glyph.Globe),
   Home(4286413567L, 4281742499L, Glyph.Home);
   public final Glyph icon;
   public final int primaryColor;
   public final int secondaryColor;

   private HomeTile(long primaryColor, long secondaryColor, Glyph icon) {
      this.icon = icon;
      // The long literals are narrowed to int, keeping the low 32 bits, so these values above
      // Integer.MAX_VALUE become negative ints with the same bit pattern.
      this.primaryColor = (int)primaryColor;
      this.secondaryColor = (int)secondaryColor;
   }
}
