// Stand-in for kotlinx.serialization's PluginGeneratedSerialDescriptor (kotlinx-serialization-core).
package app.serializers;

import app.descriptors.Descriptor;

/**
 * Keeps a serial name alongside parallel arrays of element names and descriptors, looked up by
 * array index.
 */
public class GeneratedDescriptor implements Descriptor {
    public final String serialName;
    public final String[] elementNames;
    public final Descriptor[] elementDescriptors;

    public GeneratedDescriptor(String serialName, String[] elementNames, Descriptor[] elementDescriptors) {
        this.serialName = serialName;
        this.elementNames = elementNames;
        this.elementDescriptors = elementDescriptors;
    }

    public Descriptor getElementDescriptor(int index) {
        return elementDescriptors[index];
    }

    @Override
    public String displayName() {
        return serialName;
    }
}
