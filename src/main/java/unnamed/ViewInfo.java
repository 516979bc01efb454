package unnamed;

/**
 * What ViewTracker records about one view.
 */
public class ViewInfo {
}
