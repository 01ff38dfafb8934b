/*
 * Eight weather states, with Unknown as the last constant.
 */
package app.core;

public enum WeatherCondition {
    Clear,
    PartlyCloudy,
    Cloudy,
    Fog,
    Rain,
    Snow,
    Thunder,
    Unknown
}
