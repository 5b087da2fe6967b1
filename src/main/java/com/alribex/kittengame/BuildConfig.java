package com.alribex.kittengame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
