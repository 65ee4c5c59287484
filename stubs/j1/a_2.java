// Stand-in for an internal class of a custom-tabs callback forwarder of an ad SDK (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package j1;

public class a_2 {
    public static class Forwarder {
        public void a(int id, Object data) {
        }
    }

    public Forwarder b = new Forwarder();
}
