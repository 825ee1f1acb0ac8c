// Stand-in for AndroidX core's ActivityCompat (shrunk name y.a_2): the permission request.
package y;

import android.app.Activity;

public final class a_2 {
    private a_2() {
    }

    public static void d(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
