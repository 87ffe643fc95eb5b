/*
 * Supplies a looping row of three VipItem entries, each a title string and an icon, built from
 * string and drawable resources when the adapter is constructed. The adapter reports
 * Integer.MAX_VALUE items and maps every position back onto the three entries with a modulo, so
 * scrolling keeps cycling through them. Rows are inflated from the layoutId the caller passes in.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

import better.musicplayer.bean.VipItem;

public class VipItemAdapter extends RecyclerView.Adapter<VipItemAdapter.VipItemHolder> {
    private Context context = null;
    private int layoutId;
    private List<VipItem> items;

    public VipItemAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        // Items must be filled before any bind, because onBindViewHolder takes each position
        // modulo items.size().
        initItems();
    }

    @Override
    public VipItemAdapter.VipItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new VipItemAdapter.VipItemHolder(view);
    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public void initItems() {
        items = new ArrayList<>();
        items.add(new VipItem(context.getString(R.string.various_themes), R.drawable.ic_vip_style_theme));
        items.add(new VipItem(context.getString(R.string.playing_page_themes), R.drawable.ic_vip_theme));
        items.add(new VipItem(context.getString(R.string.remove_ads), R.drawable.ic_vip_ad));

    }

    @Override
    public void onBindViewHolder(VipItemAdapter.VipItemHolder holder, int position) {
        // Wraps the position onto the three entries: position 7 gives 7 % 3 = 1, the second item.
        String title = items.get(position % items.size()).getTitle();

        holder.subtitleView.setText(title);
        holder.selectIcon.setImageResource(items.get(position % items.size()).getIconRes());
    }

    class VipItemHolder extends RecyclerView.ViewHolder {
        TextView subtitleView;

        ImageView selectIcon;

        public VipItemHolder(View itemView) {
            super(itemView);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_removead_sub_style);
            selectIcon = (ImageView) itemView.findViewById(R.id.iv_select_style);
        }
    }
}
