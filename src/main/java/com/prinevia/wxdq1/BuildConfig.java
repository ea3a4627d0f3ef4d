package com.prinevia.wxdq1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
