package com.pelledex.jhz.guopan;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
