package com.callalor.leitingdouzhanshen3D.egame.MZW;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
