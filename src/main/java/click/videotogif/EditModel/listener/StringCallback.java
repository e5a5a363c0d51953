package click.videotogif.EditModel.listener;

/**
 * Delivers a single string result back to the caller.
 */
public interface StringCallback {
    /**
     * Called with the result
     */
    void onResult(String result);
}
