package kb.official.ne1;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
