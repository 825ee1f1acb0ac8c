// Stand-in for the rate-the-app library's button callback.
package hotchemi.android.rate;

public interface OnClickButtonListener {
    void onClickButton(int which);
}
