package cz.melvono.easyWordsFree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
