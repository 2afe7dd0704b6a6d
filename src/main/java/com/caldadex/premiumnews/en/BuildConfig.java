package com.caldadex.premiumnews.en;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
