// Stand-in for AndroidX collections' ArrayMap (shrunk name n.b_2): a map that is also an h_2.
package n;

public class b_2<K, V> extends h_2<K, V> {
}
