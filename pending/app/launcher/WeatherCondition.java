/*
 * Weather categories a WeatherInfo can report, with Unknown as the last value.
 */
package app.launcher;

public enum WeatherCondition {
    Clear,
    PartlyCloudy,
    Cloudy,
    Fog,
    Rain,
    Snow,
    Thunder,
    Unknown;
}
