// Stand-in for an internal class of androidx.browser's EngagementSignalsCallback as an ad SDK implements it (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package n;

public class n_2 {
    public void onGreatestScrollPercentageIncreased(int percentage, android.os.Bundle extras) {
    }
}
