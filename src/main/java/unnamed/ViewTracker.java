/*
 * Holds four lookups of views: info per view, views by int id, a set of views and views by name.
 * It has fields only and no methods that keep them in step.
 */
package unnamed;

import android.util.ArrayMap;
import android.util.ArraySet;
import android.util.SparseArray;
import android.view.View;

public class ViewTracker {
    
    public final ArrayMap<View, ViewInfo> viewInfos = new ArrayMap<>();
    public final SparseArray<View> idViews = new SparseArray<>();
    
    public final ArraySet<View> viewSet = new ArraySet<>();
    
    public final ArrayMap<String, View> nameViews = new ArrayMap<>();
}
