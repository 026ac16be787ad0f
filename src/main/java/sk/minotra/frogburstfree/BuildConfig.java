package sk.minotra.frogburstfree;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
