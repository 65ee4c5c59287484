// Stand-in for an internal class of okio's SegmentedByteString (segments e, directory f) (not served here), with only the members the app's merged
// classes call; the SDK is not part of this build, so the calls do nothing.
package d8;

public class y_2 {
    public byte[][] e = new byte[0][];
    public int[] f = new int[0];
}
