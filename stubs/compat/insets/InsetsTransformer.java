// Stand-in for the shrunk insets-transforming interface (compat.insets.InsetsTransformer) that IdentityInsetsTransformer implements.
package compat.insets;

public interface InsetsTransformer {
    InsetsCompat apply(InsetsCompat insets);
}
