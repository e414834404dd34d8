package com.quaviro.floatball;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
