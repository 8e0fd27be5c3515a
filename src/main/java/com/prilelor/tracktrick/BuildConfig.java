package com.prilelor.tracktrick;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
