// Stand-in for AndroidX core's window-insets wrapper (compat.insets.InsetsCompat); here to compile only.
package compat.insets;

public final class InsetsCompat {
}
