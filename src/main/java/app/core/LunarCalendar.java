package app.core;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Converts a Gregorian date to a Chinese lunar month-and-day string (e.g. "五月廿八") using a
 * lookup table that covers the lunar years 1901–2100.
 */
public abstract class LunarCalendar {

    // One entry per lunar year from 1901: bits 22-23 hold the (0-based) Gregorian month of the
    // lunar new year, bits 17-21 its day of month, bit 4 + n is set when month n has 30 days,
    // and the low 4 bits give the leap month (0 = none).
    public static final int[] LUNAR_INFO = new int[]{6714656,5302864,3892389,6317232,4762032,3364196,5920416,4502928,2979106,5535008,4043350,6599248,5022896,3484341,6073040,4740768,3061394,5692048,4446503,6871328,5296720,3777749,6333792,4860768,3234644,5926208,4516496,3139874,5564704,3986022,6443696,5023088,3484517,6075808,4746560,3206291,5665936,4155703,6727984,5264048,3581366,6204112,4871840,3388756,5945920,4502672,2992434,5548368,3887831,6443872,5024464,3627685,6052640,4643408,3265699,5821600,4106584,6596976,5264736,3713878,6204752,4877600,3336788,5958224,4482208,2804083,5417392,4019623,6444704,5027472,3634469,6206752,4633168,3105972,5678256,4147896,6564560,5134032,3716758,6347408,4905248,3396180,5952080,4564186,6858080,5385056,3824470,6450512,5040784,3664165,6220064,4772448,3056995,5547376,4148584,6698400,5139792,3763349,6321296,4876592,3232436,5788336,4367792,2971042,5396128,3913047,6601280,5158032,3516725,6072656,4608720,3058388,5548880,4151977,6708512,5298768,3789990,6345888,4901200,3363556,5789024,4369232,2972450,5532960,3861078,6451792,5006512,3459445,5950128,4609440,3059043,5682832,4158763,6731040,5288528,3777718,6202544,4737712,3167669,5790416,4372128,2995490,5560608,4051543,6476368,5023056,3492565,6048608,4479824,3070627,5696656,4450600,6744352,5296736,3712358,6202736,4738400,3173716,5797200,4486288,2812211,5400880,3887799,6443696,4892080,3495333,6051488,4634192,3110052,5682336,4172120,6728016,5133008,3582678,6204240,4872864,3193428,5823056,4510880,3000659,5425504,3904743,6444384,5024592,3496741,6057248,4647504,3204260,5531824,3983736,6572720,5133744,3583334,6207136,4879648,3371604,5812816,4368560,2836914,5393072};
    public static final String[] MONTH_NAMES = new String[]{"正","二","三","四","五","六","七","八","九","十","冬","腊"};
    public static final String[] DAY_TENS = new String[]{"初","十","廿","三"};
    public static final String[] DAY_UNITS = new String[]{"一","二","三","四","五","六","七","八","九","十"};
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Returns the lunar date for the date described by {@code calendar}, e.g. "五月廿八"
     * (or "闰五月廿八" for a leap month), or {@code null} for a date outside the table.
     */
    public static String formatLunarDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Rebuilding the date at UTC midnight and dividing by 86400000 gives a whole day count
        // that the caller's time zone and daylight saving cannot shift.
        Calendar ss = Calendar.getInstance(UTC);
        ss.clear();
        ss.set(year, month, day);
        long msOffset = ss.getTimeInMillis() / 86400000L;
        int solarPointer = year - 1901;
        // The table has 200 entries, so 2101 and later fall outside it.
        if (solarPointer >= 200)
            return null;
        // Years before 1901 skip the new-year check and fail the check below.
        if (solarPointer >= 0) {
            int val = LUNAR_INFO[solarPointer];
            // Dates before this year's lunar new year belong to the previous lunar year.
            Calendar begin = Calendar.getInstance(UTC);
            begin.clear();
            // The month field is 0-based, so 1 means February; the day field is the day of month.
            begin.set(year, (val >> 22) & 0x3, (val >> 17) & 0x1F);
            if (msOffset < (begin.getTimeInMillis() / 86400000L)) {
                solarPointer = year - 1902;
            }
        }
        // Also reached for early 1901, before that year's lunar new year, which gives -1.
        if (solarPointer < 0)
            return null;
        int val = LUNAR_INFO[solarPointer];
        int lunarShift = solarPointer + 1901;
        Calendar begin = Calendar.getInstance(UTC);
        begin.clear();
        begin.set(lunarShift, (val >> 22) & 0x3, (val >> 17) & 0x1F);
        // Days since the lunar new year; 0 on new year's day itself.
        int offsetDays = (int) (msOffset - (begin.getTimeInMillis() / 86400000L));
        int leapMonth = val & 0xF;
        int monthsInYear = (leapMonth == 0) ? 12 : 13;
        for (int m = 0; m < monthsInYear; m++) {
            // Bit 4 + m is tested in table order, where a leap month takes its own slot.
            boolean bigMonth = (val >> (4 + m) & 1) == 1;
            int daysInMonth = bigMonth ? 30 : 29;
            if (offsetDays < daysInMonth) {
                // dayShift is the month number (1..12); a leap month repeats the number of the
                // month before it and sets the 闰 flag to distinguish it from the regular one
                int ordinal = m;
                boolean isLeap = false;
                int dayShift;
                // With leapMonth 5: m 0..4 give months 1..5, m 5 gives 5 again (闰五月), and m 6
                // gives 6.
                if (leapMonth != 0 && ordinal >= leapMonth) dayShift = ordinal;
                else dayShift = ordinal + 1;
                if (leapMonth != 0 && ordinal == leapMonth) isLeap = true;
                // The 0-based offset becomes the 1-based lunar day.
                offsetDays += 1;
                String day2;
                // Days 10, 20 and 30 have unit digit 0, which would index DAY_UNITS at -1. Their
                // names also differ from the tens prefix. For example, day 28 gives "廿" + "八".
                switch (offsetDays) {
                    case 10:
                        day2 = "初十";
                        break;
                    case 20:
                        day2 = "二十";
                        break;
                    case 30:
                        day2 = "三十";
                        break;
                    default:
                        int tensIdx = offsetDays / 10;
                        day2 = DAY_TENS[tensIdx] + DAY_UNITS[((offsetDays % 10) - 1)];
                }
                String result = (isLeap ? "闰" : "") + MONTH_NAMES[(dayShift - 1)] + "月" + day2;
                return result;
            }
            offsetDays -= daysInMonth;
        }
        // Reached only if the offset is past the year's last month.
        return null;
    }
}
