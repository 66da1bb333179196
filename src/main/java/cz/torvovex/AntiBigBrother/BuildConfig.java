package cz.torvovex.AntiBigBrother;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
