package com.prinotia.speedmeter;

/**
 * Build flags (aapt makes no BuildConfig): the Discover tab and news lists, and the Settings tab.
 */
public final class BuildConfig {
    public static final boolean IS_SHOW = true;
    public static final boolean HAS_SET = true;
}
