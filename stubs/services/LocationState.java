// Stand-in for TwilightManager.TwilightState, which this build does not have: only what AppDataHolder's library branch uses.
package services;

public final class LocationState {
    public boolean isNight;
    public long yesterdaySunset;
    public long todaySunrise;
    public long todaySunset;
    public long tomorrowSunrise;
    public long nextUpdate;

    public LocationState(int unused) {
    }
}
