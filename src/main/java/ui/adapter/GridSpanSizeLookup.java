/*
 * Lets a caller pick an item's grid span count from view type and position.
 */
package ui.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

public interface GridSpanSizeLookup {
    public int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position);
}
