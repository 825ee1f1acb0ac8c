/*
 * Returns the given insets unchanged, a transformer that does nothing.
 */
package compat.insets;

public final class IdentityInsetsTransformer implements InsetsTransformer {
    @Override
    public final InsetsCompat apply(InsetsCompat insets) {
        return insets;
    }
}
