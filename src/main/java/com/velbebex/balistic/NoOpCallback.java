package com.velbebex.balistic;

import hotchemi.android.rate.OnClickButtonListener;

public final class NoOpCallback implements OnClickButtonListener {

    @Override
    public final void onClickButton(int which) {
        // this method left intentionally blank
    }
}
