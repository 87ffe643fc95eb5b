/*
 * Shows WidgetSkin previews from a list set at construction and checks the row at the inherited
 * selectedPosition. Taps on a preview image go to the inherited clickListener, and the selection
 * itself is not changed here. setSelectedTheme maps a skin to its index, with -1 clearing the
 * check.
 */
package better.musicplayer.appwidgets;

import android.annotation.SuppressLint;
import android.view.View;

import java.util.List;

import musicplayer.mp3player.musicapp.R;

public class WidgetThemeAdapter extends app.adapter2.BaseListAdapter<WidgetSkin> {

    public WidgetThemeAdapter(WidgetSkinSettingActivityBase activity, List<WidgetSkin> data) {
        setItems(data);
        // -1 starts with no row checked.
        selectedPosition = -1;
    }


    public void setSelectedTheme(WidgetSkin theme) {
        if (theme == null) {
            setSelectedPosition(-1);
        } else {
            // A skin missing from the list gives -1 from indexOf, the same as null.
            setSelectedPosition(getItems().indexOf(theme));
        }
    }

    @Override
    protected int getLayoutRes(int position) {
        return R.layout.widget_theme_item;
    }


    @Override
    public void onBindViewHolder(app.adapter2.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        WidgetSkin theme = getItem(position);
        holder.setImageDrawable(R.id.theme_image, theme.getPreviewDrawable());
        holder.setVisible(R.id.theme_check, selectedPosition == position);
        // The vip badge follows the skin's isSelected flag, not which row is checked.
        holder.setVisible(R.id.theme_vip, theme.isSelected());
        // Only the preview image takes taps, not the whole row.
        holder.setOnClickListener(R.id.theme_image, view -> handleItemClick(theme, position, view));
        getItemViewType(position);
    }

    private void handleItemClick(WidgetSkin theme, int position, View view) {
        if (clickListener != null) {
            clickListener.onItemClick(theme, position);
        }
    }

}
