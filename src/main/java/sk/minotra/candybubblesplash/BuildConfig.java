package sk.minotra.candybubblesplash;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
