/*
 * Same row binding as the preset adapter, for the reverb list. Each row takes its label from the
 * model's string resource and shows the indicator only when the open flag is set. The highlight
 * colour goes on the row whose position equals EqualizerState.currentModel's selectTop. Unlike the
 * preset adapter, it applies no font scaling, and rows are recycled through a holder kept in the
 * view tag.
 */
package better.musicplayer.equalizer;

import android.app.Activity;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

public class EqualizerReverbAdapter extends BaseAdapter {

    public class ReverbViewHolder {
        private TextView nameView;
        private View indicatorView;
    }

    private Activity activity;

    private List<EqualizerModel> items = new ArrayList<>();

    private LayoutInflater inflater;

    public EqualizerReverbAdapter(Activity activity, List<EqualizerModel> items) {
        this.activity = activity;
        // Kept by reference, not copied, so later edits to the caller's list show here.
        this.items = items;
        inflater = activity.getLayoutInflater();
    }


    @Override
    public EqualizerModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int height, View convertView, ViewGroup parent) {
        ReverbViewHolder holder;
        View view = convertView;

        if (convertView == null) {
            holder = new ReverbViewHolder();
            view = inflater.inflate(R.layout.eq_list_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.indicatorView = view.findViewById(R.id.iv_view);
            view.setTag(holder);


        } else {
            // The tag is set only for rows inflated above, so recycled views must come from this
            // adapter.
            holder = (ReverbViewHolder) convertView.getTag();
        }
        // Needs EqualizerState.currentModel to be non-null. Both branches set a colour, so
        // recycled rows don't keep a stale highlight.
        if (EqualizerState.currentModel.getSelectTop() == height) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(R.attr.eq_progress_bar, typedValue, true);
            int textColor = typedValue.data;
            holder.nameView.setTextColor(textColor);
        } else {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = activity.getTheme();
            theme.resolveAttribute(R.attr.textColor94, typedValue, true);
            int textColor = typedValue.data;
            holder.nameView.setTextColor(textColor);
        }
        holder.nameView.setText(getItem(height).getStringResId());
        if (getItem(height).isOpen()) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the indicator from layout, so the row takes no space for it.
            holder.indicatorView.setVisibility(View.GONE);
        }
        return view;
    }
}
