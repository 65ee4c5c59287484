// Stand-in for emoji2 MetadataRepo.Node, which this build does not have: only what AppDataHolder's library branch uses.
package androidx.emoji2.text;

import android.util.SparseArray;

public final class v_2 {
    // Children by code point, and the emoji that ends at this node.
    public SparseArray<v_2> a;
    public y_2 b;
}
