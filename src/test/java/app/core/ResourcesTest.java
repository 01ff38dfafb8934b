/*
 * Checks resource-backed helpers under Robolectric. DurationFormat turns milliseconds into hour
 * and minute strings, ResourceDrawables decodes an icon into a non-empty bitmap, and CityLookup
 * matches free-form Chinese place text and coordinates against the bundled city list.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
  private final Context context = RuntimeEnvironment.getApplication();

  @Test
  public void durationUsesTheFormattedStrings() {
    // 5,370,000 ms is 89.5 minutes and shows as 1 h 30 min, so the half minute is not dropped.
    // 7,200,000 ms is whole hours and shows no minute part.
    assertEquals("1 h 30 min", DurationFormat.formatDuration(context, 5_370_000L));
    assertEquals("2 h", DurationFormat.formatDuration(context, 7_200_000L));
    // A negative duration shows as 0 min rather than a negative count.
    assertEquals("0 min", DurationFormat.formatDuration(context, -5_000L));
  }

  @Test
  public void iconResourceLoadsItsDrawable() {
    Drawable icon = ResourceDrawables.loadDrawable(context.getResources(), IconResource.HaloNetwork.iconRes);
    assertTrue(icon instanceof BitmapDrawable);
    assertTrue(((BitmapDrawable) icon).getBitmap().getWidth() > 0);
  }

  @Test
  public void cityLookupReadsTheBundledList() throws Exception {
    CityInfo guangzhou = CityLookup.INSTANCE.findCity(context, "中国 广东省广州市");
    assertNotNull(guangzhou);
    assertEquals("广东", guangzhou.province);
    // A district name alone resolves to its city through the district column of the list.
    assertEquals("Haidian is a Beijing district", "北京", CityLookup.INSTANCE.findCity(context, "海淀区").name);
    assertNull(CityLookup.INSTANCE.findCity(context, "Paris"));
    assertEquals("乌鲁木齐", CityLookup.INSTANCE.findCity(context, "新疆维吾尔自治区乌鲁木齐市").name);
    assertEquals("上海", CityLookup.INSTANCE.nearestCity(context, 31.20, 121.50).name);
    // Null at 0,0 shows nearestCity does not simply return the closest row.
    assertNull(CityLookup.INSTANCE.nearestCity(context, 0.0, 0.0));
  }
}
