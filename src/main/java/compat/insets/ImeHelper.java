/*
 * Shows the soft keyboard by one of two strategies chosen at construction. On API 30 and later, or
 * when a WindowInsetsController is given directly, Api30ImeHelper asks an insets controller to
 * show the IME type and falls back to the view-based path when it finds none. Otherwise
 * BaseImeHelper works from the view alone: it picks a suitable view with window focus and posts a
 * deferred task to it.
 */
package compat.insets;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;

import app.ballistic.ui.DeferredTask;

public final class ImeHelper {
    /**
     * Set once by either constructor; callers reach the keyboard through impl.showIme().
     */
    public final BaseImeHelper impl;

    @Deprecated
    public ImeHelper(WindowInsetsController windowInsetsController) {
        impl = new Api30ImeHelper(windowInsetsController);
    }

    public ImeHelper(View view) {
        if (Build.VERSION.SDK_INT >= 30) {
            impl = new Api30ImeHelper(view);
        } else {
            impl = new BaseImeHelper(view);
        }
    }

    public static final class Api30ImeHelper extends BaseImeHelper {
        public WindowInsetsController controller;
        public View view2;

        public Api30ImeHelper(View view) {
            super(view);
            this.view2 = view;
        }

        @Override
        public final void showIme() {
            View w = view2;
            if (!(w == null || Build.VERSION.SDK_INT >= 33)) {
                ((InputMethodManager) w.getContext().getSystemService("input_method")).isActive();
            }
            // An explicit controller wins over the view's own; with neither, the base path runs,
            // which does nothing when built from a controller alone because the view passed up is
            // null.
            WindowInsetsController insetsController = null;
            if (controller != null) {
                insetsController = controller;
            } else if (view2 != null) {
                insetsController = view2.getWindowInsetsController();
            }
            if (insetsController != null) {
                insetsController.show(WindowInsets.Type.ime());
            } else {
                super.showIme();
            }
        }

        public Api30ImeHelper(WindowInsetsController windowInsetsController) {
            super((View) null);
            controller = windowInsetsController;
        }
    }

    public static class BaseImeHelper extends ImeHelperBase {
        public final View view;

        public BaseImeHelper(View view2) {
            view = view2;
        }

        public void showIme() {
            if (view != null) {
                View hostView = view;
                // A text editor, or any view in edit mode, takes focus itself; otherwise the view
                // already focused in the same window is used, and the content view is the last
                // choice.
                if (hostView.isInEditMode() || hostView.onCheckIsTextEditor()) {
                    hostView.requestFocus();
                } else {
                    hostView = hostView.getRootView().findFocus();
                }
                if (hostView == null) {
                    hostView = view.getRootView().findViewById(android.R.id.content);
                }
                // Nothing is posted unless the chosen view's window has focus; post runs the task
                // later on the UI thread.
                if (hostView != null && hostView.hasWindowFocus()) {
                    hostView.post(new DeferredTask(4, hostView));
                }
            }
        }
    }

    public static class ImeHelperBase {
        public ImeHelperBase() {
        }
    }
}
