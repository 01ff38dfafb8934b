/*
 * Immutable value holding eight screen-time settings: weekday and weekend minute allowances, a
 * start and end minute of the day, a break interval and length, whether a break needs a quiz, and
 * a daily quiz limit. Equality, hashing and the string form cover all eight fields, so instances
 * with the same settings are interchangeable as map keys. isValid checks the range of every field.
 * activeBreakEvery reports the break interval only when a break would have some content.
 */
package app.core;

public final class KidsRules {
    public final int breakEvery;
    public final int breakMinutes;
    public final boolean breakRequiresQuiz;
    public final int endMinute;
    public final int quizDailyLimit;
    public final int startMinute;
    public final int weekdayMinutes;
    public final int weekendMinutes;

    public KidsRules(int weekdayMinutes, int weekendMinutes, int startMinute, int endMinute, int breakEvery, int breakMinutes, boolean breakRequiresQuiz, int quizDailyLimit) {
        this.weekdayMinutes = weekdayMinutes;
        this.weekendMinutes = weekendMinutes;
        this.startMinute = startMinute;
        this.endMinute = endMinute;
        this.breakEvery = breakEvery;
        this.breakMinutes = breakMinutes;
        this.breakRequiresQuiz = breakRequiresQuiz;
        this.quizDailyLimit = quizDailyLimit;
    }

    // Each bit of mask set keeps the value of kidsRules instead of the given one
    public static KidsRules copy$default(KidsRules kidsRules, int weekdayMinutes, int weekendMinutes, int startMinute, int endMinute, int breakEvery, int breakMinutes, boolean breakRequiresQuiz, int quizDailyLimit, int mask) {
        // Example: mask 5 sets bits 1 and 4, so weekdayMinutes and startMinute are kept from
        // kidsRules and the other six values come from the arguments.
        return new KidsRules((mask & 1) != 0 ? kidsRules.weekdayMinutes : weekdayMinutes, (mask & 2) != 0 ? kidsRules.weekendMinutes : weekendMinutes, (mask & 4) != 0 ? kidsRules.startMinute : startMinute, (mask & 8) != 0 ? kidsRules.endMinute : endMinute, (mask & 16) != 0 ? kidsRules.breakEvery : breakEvery, (mask & 32) != 0 ? kidsRules.breakMinutes : breakMinutes, (mask & 64) != 0 ? kidsRules.breakRequiresQuiz : breakRequiresQuiz, (mask & 128) != 0 ? kidsRules.quizDailyLimit : quizDailyLimit);
    }

    /**
     * A break with no quiz and zero minutes counts as no breaks. For example, breakEvery 60 with
     * breakMinutes 0 and no quiz returns 0, while the same settings with breakMinutes 10 return
     * 60.
     */
    public final int activeBreakEvery() {
        if (this.breakRequiresQuiz || this.breakMinutes > 0) {
            return this.breakEvery;
        }
        return 0;
    }

    public final boolean isValid() {
        int i;
        // Allowances may range from 0 to 1440 inclusive.
        if (this.weekdayMinutes >= 0 && this.weekdayMinutes < 1441) {
            if (this.weekendMinutes >= 0 && this.weekendMinutes < 1441) {
                // startMinute must be 0 to 1439. endMinute is either 0 or later than startMinute
                // and at most 1439, so the window cannot wrap past midnight. For example, start
                // 1200 and end 1260 passes, but start 1260 and end 1200 fails.
                if (this.startMinute >= 0 && this.startMinute < 1440 && (this.endMinute == 0 || (this.startMinute + 1 <= this.endMinute && this.endMinute < 1440))) {
                    // The remaining bounds are breakEvery 0 to 1440, breakMinutes 0 to 120, and
                    // quizDailyLimit -1 to 10.
                    return this.breakEvery >= 0 && this.breakEvery < 1441 && 0 <= (i = this.breakMinutes) && i < 121 && -1 <= (i = this.quizDailyLimit) && i < 11;
                }
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof KidsRules)) {
            return false;
        }
        KidsRules other = (KidsRules) obj;
        if (!(this.weekdayMinutes == other.weekdayMinutes)) {
            return false;
        }
        if (!(this.weekendMinutes == other.weekendMinutes)) {
            return false;
        }
        if (!(this.startMinute == other.startMinute)) {
            return false;
        }
        if (!(this.endMinute == other.endMinute)) {
            return false;
        }
        if (!(this.breakEvery == other.breakEvery)) {
            return false;
        }
        if (!(this.breakMinutes == other.breakMinutes)) {
            return false;
        }
        if (!(this.breakRequiresQuiz == other.breakRequiresQuiz)) {
            return false;
        }
        return this.quizDailyLimit == other.quizDailyLimit;
    }

    @Override
    public final int hashCode() {
        // The boolean contributes 1231 or 1237, the same values as Boolean.hashCode, and each
        // field is folded in with the factor 31.
        return (((((((((((((this.weekdayMinutes * 31) + this.weekendMinutes) * 31) + this.startMinute) * 31) + this.endMinute) * 31) + this.breakEvery) * 31) + this.breakMinutes) * 31) + (this.breakRequiresQuiz ? 1231 : 1237)) * 31) + this.quizDailyLimit;
    }

    @Override
    public final String toString() {
        return "KidsRules(weekdayMinutes=" + this.weekdayMinutes + ", weekendMinutes=" + this.weekendMinutes + ", startMinute=" + this.startMinute + ", endMinute=" + this.endMinute + ", breakEvery=" + this.breakEvery + ", breakMinutes=" + this.breakMinutes + ", breakRequiresQuiz=" + this.breakRequiresQuiz + ", quizDailyLimit=" + this.quizDailyLimit + ")";
    }
}
