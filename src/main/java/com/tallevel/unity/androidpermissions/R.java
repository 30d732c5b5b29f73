package com.tallevel.unity.androidpermissions;

public final class R {
    private R() {}
}
