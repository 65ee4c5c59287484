// Stand-in for an internal class of an ad SDK bundled with the Google Mobile Ads mediation (unidentified) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package u5;

public class c_2 {
    public static void b(c_2 target) {
    }
}
