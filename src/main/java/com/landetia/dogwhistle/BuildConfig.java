package com.landetia.dogwhistle;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
