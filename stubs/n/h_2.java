// Stand-in for AndroidX collections' SimpleArrayMap (shrunk name n.h_2): a plain map.
package n;

import java.util.HashMap;

public class h_2<K, V> extends HashMap<K, V> {
}
