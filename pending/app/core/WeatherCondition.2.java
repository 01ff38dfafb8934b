package app.core;

/**
 * A conditions entry: the tier it lands on, its source, whether it is selected, and an optional width and
 * height.
 */
public final class WeatherCondition {
	public final int position;
	public final WeatherSource source;
	public final boolean selected;
	/**
	 * Boxed so null can mean no width or height was given; check before unboxing.
	 */
	public final Integer width;
	public final Integer height;

	public WeatherCondition(int position, WeatherSource source, boolean selected, Integer width, Integer height) {
		this.position = position;
		this.source = source;
		this.selected = selected;
		this.width = width;
		this.height = height;
	}
}
