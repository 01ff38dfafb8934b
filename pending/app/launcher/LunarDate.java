/*
 * Converts a Gregorian date to a Chinese lunar month and day string, using one packed int per year
 * that holds the New Year date, the leap month and the size of each month.
 */
package app.launcher;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 农历（阴历）转换工具，支持 1901-2100 年
 */
public abstract class LunarDate {
    // 自 1901 年起每年的编码信息
    public static final int[] YEAR_INFO = {6714656, 5302864, 3892389, 6317232, 4762032, 3364196, 5920416, 4502928, 2979106,
            5535008, 4043350, 6599248, 5022896, 3484341, 6073040, 4740768, 3061394, 5692048, 4446503, 6871328, 5296720,
            3777749, 6333792, 4860768, 3234644, 5926208, 4516496, 3139874, 5564704, 3986022, 6443696, 5023088, 3484517,
            6075808, 4746560, 3206291, 5665936, 4155703, 6727984, 5264048, 3581366, 6204112, 4871840, 3388756, 5945920,
            4502672, 2992434, 5548368, 3887831, 6443872, 5024464, 3627685, 6052640, 4643408, 3265699, 5821600, 4106584,
            6596976, 5264736, 3713878, 6204752, 4877600, 3336788, 5958224, 4482208, 2804083, 5417392, 4019623, 6444704,
            5027472, 3634469, 6206752, 4633168, 3105972, 5678256, 4147896, 6564560, 5134032, 3716758, 6347408, 4905248,
            3396180, 5952080, 4564186, 6858080, 5385056, 3824470, 6450512, 5040784, 3664165, 6220064, 4772448, 3056995,
            5547376, 4148584, 6698400, 5139792, 3763349, 6321296, 4876592, 3232436, 5788336, 4367792, 2971042, 5396128,
            3913047, 6601280, 5158032, 3516725, 6072656, 4608720, 3058388, 5548880, 4151977, 6708512, 5298768, 3789990,
            6345888, 4901200, 3363556, 5789024, 4369232, 2972450, 5532960, 3861078, 6451792, 5006512, 3459445, 5950128,
            4609440, 3059043, 5682832, 4158763, 6731040, 5288528, 3777718, 6202544, 4737712, 3167669, 5790416, 4372128,
            2995490, 5560608, 4051543, 6476368, 5023056, 3492565, 6048608, 4479824, 3070627, 5696656, 4450600, 6744352,
            5296736, 3712358, 6202736, 4738400, 3173716, 5797200, 4486288, 2812211, 5400880, 3887799, 6443696, 4892080,
            3495333, 6051488, 4634192, 3110052, 5682336, 4172120, 6728016, 5133008, 3582678, 6204240, 4872864, 3193428,
            5823056, 4510880, 3000659, 5425504, 3904743, 6444384, 5024592, 3496741, 6057248, 4647504, 3204260, 5531824,
            3983736, 6572720, 5133744, 3583334, 6207136, 4879648, 3371604, 5812816, 4368560, 2836914, 5393072};

    public static final String[] monthNames = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    public static final String[] dayTensNames = {"初", "十", "廿", "三"};
    public static final String[] dayNames = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    public static final TimeZone utcZone = TimeZone.getTimeZone("UTC");

    public static String formatLunarDate(Calendar ca) {
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        int date = ca.get(Calendar.DAY_OF_MONTH);
        TimeZone timeZone = utcZone;
        Calendar today = Calendar.getInstance(timeZone);
        today.clear();
        today.set(year, month, date);
        // Rebuilds the calendar's local date at UTC midnight, so dividing by the milliseconds in a
        // day gives an exact day number with no daylight-saving offset.
        long t = today.getTimeInMillis() / 86400000L;

        int y = year - 1901;

        // Years past the table's last entry give null.
        if (y >= 200)
            return null;

        // 春节在公历中的月份与日期分别存于第 22 位和第 17 位起
        if (y >= 0) {
            int time = YEAR_INFO[y];
            Calendar newYear = Calendar.getInstance(timeZone);
            newYear.clear();
            newYear.set(year, time >> 22 & 3, time >> 17 & 0x1f);
            long baseTime = newYear.getTimeInMillis() / 86400000L;
            // Dates before that year's lunar New Year belong to the previous lunar year, so the
            // previous entry is used; a date before the first New Year makes y negative and
            // returns null.
            if (t < baseTime) {
                y = year - 1902;
            }
        }

        if (y >= 0) {
            int yearInfo = YEAR_INFO[y];
            int year1 = y + 1901;
            Calendar newYear = Calendar.getInstance(timeZone);
            newYear.clear();
            newYear.set(year1, yearInfo >> 22 & 3, yearInfo >> 17 & 0x1f);
            // Days elapsed since the lunar New Year, which are then walked through month lengths.
            int offset = (int) (t - newYear.getTimeInMillis() / 86400000L);

            // 低 4 位为闰月序号，无闰月时为 0；自第 4 位起每位表示对应月份的大小（30 或 29 天）
            int runMonth = yearInfo & 0xf;

            // A leap year has 13 months to walk.
            int kabisa = runMonth == 0 ? 12 : 13;

            for (int i = 0; i < kabisa; i++) {
                int dayInMonthLeft = (yearInfo >> i + 4 & 0x1) == 1 /* big month */ ? 30 : 29;

                if (offset < dayInMonthLeft) {
                    // Months after the leap month shift down by one. With leap month 4, i from 0
                    // to 3 gives months 1 to 4, i of 4 gives the leap 4th month, and i of 5 gives
                    // month 5.
                    int lunarMonth = runMonth != 0 && i >= runMonth ? i : i + 1;
                    boolean isLeap = (runMonth != 0) && (i == runMonth);
                    int day = offset + 1;

                    String dayStr;
                    // Days 10, 20 and 30 need fixed text because day % 10 - 1 would be -1; for
                    // other days, such as 21, tens 2 and ones 0 give 廿一.
                    if (day == 10) {
                        dayStr = "初十";
                    } else if (day == 30) {
                        dayStr = "三十";
                    } else if (day == 20) {
                        dayStr = "二十";
                    } else {
                        int tens = day / 10;
                        int ones = day % 10 - 1;
                        dayStr = dayTensNames[tens] + dayNames[ones];
                    }

                    return (isLeap ? "闰" : "")
                            + monthNames[lunarMonth - 1]
                            + '月'
                            + dayStr;
                }
                offset -= dayInMonthLeft;
            }
        }

        // Also reached when the offset runs past every month of the year.
        return null;
    }
}
