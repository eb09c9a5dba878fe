/*
 * Base ad result: it is never loaded unless a subclass overrides isLoaded, and error set to true
 * marks a failed load.
 */
package ads;

public class NativeAdResult {

    private final boolean error;

    public NativeAdResult(boolean error) {
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public boolean isLoaded() {
        return false;
    }
}
