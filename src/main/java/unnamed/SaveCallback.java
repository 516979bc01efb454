package unnamed;

/**
 * Told whether a save ended well.
 */
public interface SaveCallback {
    void onSuccess();

    /**
     * Carries no reason; callers only learn that the save failed.
     */
    void onFailure();
}
