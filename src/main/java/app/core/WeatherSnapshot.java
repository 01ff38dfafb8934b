package app.core;

/**
 * A weather reading: the current temperature in whole degrees Celsius, its condition, whether it
 * is day, and an optional high and low for the day.
 */
public final class WeatherSnapshot {
	public final int celsius;
	public final WeatherCondition kind;
	public final boolean day;
	/**
	 * Boxed so null can mean no high or low was given; check before unboxing.
	 */
	public final Integer high;
	public final Integer low;

	public WeatherSnapshot(int celsius, WeatherCondition kind, boolean day, Integer high, Integer low) {
		this.celsius = celsius;
		this.kind = kind;
		this.day = day;
		this.high = high;
		this.low = low;
	}
}
