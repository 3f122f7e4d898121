package com.galravo.galravo;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
