// Stand-in for kotlinx.serialization's TripleSerializer (kotlinx-serialization-core): the three element serializers.
package app.serializers;

import app.descriptors.Descriptor;

public class TripleCodec {
    /** Stand-in for an element KSerializer: its descriptor. */
    public static class Part {
        public final Descriptor descriptor;

        public Part(Descriptor descriptor) {
            this.descriptor = descriptor;
        }
    }

    public final Part firstSerializer;
    public final Part secondSerializer;
    public final Part thirdSerializer;

    public TripleCodec(Part firstSerializer, Part secondSerializer, Part thirdSerializer) {
        this.firstSerializer = firstSerializer;
        this.secondSerializer = secondSerializer;
        this.thirdSerializer = thirdSerializer;
    }
}
