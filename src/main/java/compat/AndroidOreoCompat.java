package compat;

/**
 * Called on Android 8 (Oreo) and later right before the app makes its notification channel.
 * The channel itself is made by the caller, which needs nothing more, so there is nothing to
 * prepare here.
 */
public final class AndroidOreoCompat {

    private AndroidOreoCompat() {
    }

    public static void prepare() {
    }
}
