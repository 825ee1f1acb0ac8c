/*
 * Sets light status and navigation bar appearance and shows the keyboard across Android versions.
 * The constructor picks one implementation by SDK level: Api30Controller uses
 * WindowInsetsController and also mirrors the bits onto the decor view when a window is known,
 * Api26Controller and Api23Controller change window flags and decor view bits, and BaseController
 * only shows the keyboard. Setters a level does not override fall through to ControllerImpl's
 * empty methods, so below API 23 both light setters do nothing and below API 26 the navigation one
 * does nothing. The keyboard is reached through the shared ImeHelper.
 */
package compat.insets;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsetsController;

public final class InsetsControllerCompat {
    public final ControllerImpl impl;

    @Deprecated
    public InsetsControllerCompat(WindowInsetsController insetsController) {
        // Built with no window, so this Api30Controller updates only the controller and skips the
        // decor view bits.
        impl = new Api30Controller(insetsController, new ImeHelper(insetsController));
    }

    public InsetsControllerCompat(Window window, View view) {
        ImeHelper imeHelper = new ImeHelper(view);
        // Levels are checked from newest to oldest, so a device on API 28 gets Api26Controller,
        // which also inherits the status bar setter of Api23Controller.
        if (Build.VERSION.SDK_INT >= 30) {
            Api30Controller api30Controller = new Api30Controller(window.getInsetsController(), imeHelper);
            // The window is set after construction, and only on this path.
            api30Controller.window = window;
            impl = api30Controller;
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new Api26Controller(window, imeHelper);
        } else if (Build.VERSION.SDK_INT >= 23) {
            impl = new Api23Controller(window, imeHelper);
        } else {
            impl = new BaseController(window, imeHelper);
        }
    }

    public static class ControllerImpl {
        public void setLightNavigationBars(boolean light) {}

        public void setLightStatusBars(boolean light) {}

        public void showKeyboard() {
            throw null;
        }
    }

    public static final class Api30Controller extends ControllerImpl {
        public final ImeHelper compat;
        public final WindowInsetsController controller;
        public Window window;

        public Api30Controller(WindowInsetsController insetsController, ImeHelper imeHelper) {
            controller = insetsController;
            compat = imeHelper;
        }

        @Override
        public final void setLightNavigationBars(boolean light) {
            if (light) {
                Window window = this.window;
                if (window != null) {
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
                }
                // setSystemBarsAppearance changes only the bits in the mask, so (16, 16) sets that
                // bit and (0, 16) below clears it, leaving other appearance bits alone.
                controller.setSystemBarsAppearance(16, 16);
                return;
            }
            Window window2 = this.window;
            if (window2 != null) {
                View decorView2 = window2.getDecorView();
                // -17 equals ~16, so the AND clears only the bit the light branch sets.
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & -17);
            }
            controller.setSystemBarsAppearance(0, 16);
        }

        @Override
        public final void setLightStatusBars(boolean light) {
            if (light) {
                Window window = this.window;
                if (window != null) {
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
                }
                controller.setSystemBarsAppearance(8, 8);
                return;
            }
            Window window2 = this.window;
            if (window2 != null) {
                View decorView2 = window2.getDecorView();
                // -8193 equals ~8192, the same bit the light branch sets.
                decorView2.setSystemUiVisibility(decorView2.getSystemUiVisibility() & -8193);
            }
            controller.setSystemBarsAppearance(0, 8);
        }

        @Override
        public final void showKeyboard() {
            // The IME helper runs first, then the controller's show is called with type 0.
            compat.impl.showIme();
            controller.show(0);
        }
    }

    public static final class Api26Controller extends Api23Controller {
        public Api26Controller(Window window, ImeHelper imeHelper) {
            super(window, imeHelper);
        }

        @Override
        public final void setLightNavigationBars(boolean light) {
            if (light) {
                // The light path changes two window flags before setting the decor view bit; the
                // other path only clears that bit and leaves the window flags as they were.
                window.clearFlags(134217728);
                window.addFlags(Integer.MIN_VALUE);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 16);
                return;
            }
            clearSystemUiFlags(16);
        }
    }

    public static class Api23Controller extends BaseController {
        public Api23Controller(Window window, ImeHelper imeHelper) {
            super(window, imeHelper);
        }

        @Override
        public final void setLightStatusBars(boolean light) {
            if (light) {
                window.clearFlags(67108864);
                window.addFlags(Integer.MIN_VALUE);
                View decorView = window.getDecorView();
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
                return;
            }
            clearSystemUiFlags(8192);
        }
    }

    public static class BaseController extends ControllerImpl {
        public final ImeHelper compat;
        public final Window window;

        public BaseController(Window window2, ImeHelper imeHelper) {
            window = window2;
            compat = imeHelper;
        }

        /**
         * Clears the given bits from the decor view's visibility by ANDing with their complement,
         * e.g. i = 16 gives a mask of -17.
         */
        public final void clearSystemUiFlags(int i) {
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (~i));
        }

        @Override
        public final void showKeyboard() {
            // Walks the inset type bits; only bit 8 (the IME) is requested
            for (int i = 1; i <= 256; i <<= 1) {
                int type = 8;
                // With type fixed at 8, only i = 8 passes this test while i doubles from 1 to 256,
                // so the loop reaches showIme once.
                if ((type & i) != 0) {
                    if (i == 1) {
                        clearSystemUiFlags(4);
                        window.clearFlags(1024);
                    } else if (i == 2) {
                        clearSystemUiFlags(2);
                    } else if (i == type) {
                        compat.impl.showIme();
                    }
                }
            }
        }
    }
}
