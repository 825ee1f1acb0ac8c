package com.velbebex.balistic;

import l5.f_2;

public final class NoOpCallback implements f_2 {

    @Override
    public final void a() {
        // this method left intentionally blank
    }
}
