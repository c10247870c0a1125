package pl.veltetor.androidmagazine;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
