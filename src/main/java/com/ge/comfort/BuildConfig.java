package com.ge.comfort;

public final class BuildConfig {
}
