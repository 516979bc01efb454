/*
 * Callbacks for a view being selected, released or hovered.
 */
package unnamed;

import android.view.View;

public interface ViewActionListener {
    
    void onViewSelected(View view);
    
    void onViewReleased(View view);
    
    void onViewHovered(View view);
}
