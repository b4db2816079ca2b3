// Stand-in for the Play Core in-app update library's AppUpdateType constants.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {}
}
