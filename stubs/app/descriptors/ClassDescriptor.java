// Stand-in for kotlinx.serialization's SerialDescriptorImpl (kotlinx-serialization-core).
package app.descriptors;

public class ClassDescriptor implements Descriptor {
    public final String serialName;
    public final String[] elementNames;
    public final Descriptor[] elementDescriptors;

    public ClassDescriptor(String serialName, String[] elementNames, Descriptor[] elementDescriptors) {
        this.serialName = serialName;
        this.elementNames = elementNames;
        this.elementDescriptors = elementDescriptors;
    }

    @Override
    public String displayName() {
        return serialName;
    }
}
