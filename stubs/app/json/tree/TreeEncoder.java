// Stand-in for kotlinx.serialization's AbstractJsonTreeEncoder (kotlinx-serialization-json): the tag
// stack and the element sink.
package app.json.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.json.JsonNode;

public class TreeEncoder {
    public final ArrayList<String> tags = new ArrayList<>();
    public final Map<String, JsonNode> content = new LinkedHashMap<>();

    public void putElement(String key, JsonNode element) {
        content.put(key, element);
    }
}
