/*
 * Binds each WidgetItem into a row of widget_info_layout2 with its preview, title, size text and
 * vip badge. Row taps and add-button taps go to two separate listeners.
 */
package better.musicplayer.appwidgets;

import android.view.View;
import android.widget.TextView;

import listener.ItemClickListener;
import better.musicplayer.util.FontUtils;
import musicplayer.mp3player.musicapp.R;
import app.adapter2.BaseListAdapter;
import app.adapter2.ViewHolder;

public class WidgetInfoAdapter extends BaseListAdapter<WidgetItem> {

    private ItemClickListener<WidgetItem> itemClickListener;

    @Override
    protected int getLayoutRes(int viewType) {
        return R.layout.widget_info_layout2;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final WidgetItem item = getItem(position);
        // The row at position 5 shows a fixed preview drawable instead of its item's previewImage,
        // whatever item sits there.
        if (position == 5) {
            holder.setImageResource(R.id.widget_icon, R.drawable.widget_text_preview_3x2_2);
        } else {
            holder.setImageResource(R.id.widget_icon, item.previewImage);
        }

        // The title and add button scale from 14 and the description from 12, each time a row
        // binds.
        FontUtils.applyFontScale(14, (TextView) holder.findView(R.id.widget_title));
        FontUtils.applyFontScale(12, (TextView) holder.findView(R.id.widget_desc));
        FontUtils.applyFontScale(14, (TextView) holder.findView(R.id.widget_add));

        holder.setTextOrGone(R.id.widget_title, item.nameRes, null);
        // The vip badge's visibility follows item.selected.
        holder.setVisible(R.id.widget_icon_vip, item.selected);
        holder.setText(R.id.widget_desc, item.sizeText);
        // The add button is drawn at 70 percent opacity.
        holder.setAlpha(R.id.widget_add, 0.7F);

        // The clicks report the position captured at bind time: the row to the base adapter's
        // clickListener, the add button to itemClickListener. Each does nothing while unset.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (WidgetInfoAdapter.this.clickListener != null) {
                    WidgetInfoAdapter.this.clickListener.onItemClick(item, position);
                }
            }
        });
        holder.setOnClickListener(R.id.widget_add, view -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item, position);
            }
        });
    }

    /**
     * Replaces any earlier add listener. Passing null turns off add-button clicks, because the
     * handler checks for null.
     */
    public void setOnAddClickListener(ItemClickListener<WidgetItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
