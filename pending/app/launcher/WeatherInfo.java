/*
 * Immutable weather reading: current temperature, condition, a day flag, and optional high and low
 * values that may be null.
 */
package app.launcher;

public final class WeatherInfo {
    public final int temperature;
    public final WeatherCondition condition;
    public final boolean daytime;
    public final Integer maxTemp;
    public final Integer minTemp;

    /**
     * The fourth argument becomes minTemp and the fifth becomes maxTemp.
     */
    public WeatherInfo(int temperature, WeatherCondition condition, boolean z, Integer num, Integer num2) {
        this.temperature = temperature;
        this.condition = condition;
        this.daytime = z;
        this.minTemp = num;
        this.maxTemp = num2;
    }
}
