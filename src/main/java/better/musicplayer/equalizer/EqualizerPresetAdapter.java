/*
 * Binds a list of EqualizerModel items to rows of a list widget. Each row shows the model's label
 * resource, coloured with the theme's eq_progress_bar attribute when its position equals
 * EqualizerState.currentModel's selectPos, and with textColor94 otherwise. An indicator is shown
 * only for models whose open flag is set. Rows are recycled through a holder stored in the view's
 * tag, and the label text is font-scaled from 14 on every bind.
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

import better.musicplayer.util.FontUtils;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

public class EqualizerPresetAdapter extends BaseAdapter {


    public class PresetViewHolder {
        private TextView nameView;
        private View indicatorView;
    }

    private Activity activity;

    private List<EqualizerModel> items = new ArrayList<>();

    private LayoutInflater inflater;

    public EqualizerPresetAdapter(Activity activity, List<EqualizerModel> items) {
        this.activity = activity;
        // The caller's list is kept by reference, so later edits to it show once the adapter is
        // notified.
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

        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PresetViewHolder holder;
        View view = convertView;

        // Only rows inflated here get a holder tag, so a recycled row must come from this adapter.
        if (convertView == null) {
            holder = new PresetViewHolder();
            view = inflater.inflate(R.layout.eq_list_item, null);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.indicatorView = view.findViewById(R.id.iv_view);
            view.setTag(holder);
        } else {
            holder = (PresetViewHolder) convertView.getTag();
        }
        // EqualizerState.currentModel must be set before the list draws, or this throws a
        // NullPointerException.
        if (EqualizerState.currentModel.getSelectPos() == position) {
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
        holder.nameView.setText(getItem(position).getStringResId());
        // Visibility is set in both branches, so a recycled row never keeps the previous row's
        // indicator state.
        if (getItem(position).isOpen()) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.GONE);
        }
        FontUtils.applyFontScale(14, holder.nameView);
        return view;
    }
}
