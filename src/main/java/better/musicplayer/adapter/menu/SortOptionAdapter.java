/*
 * List adapter for the sort popup that shows each option as a title plus a radio button. getView
 * recycles rows through a holder kept in the view's tag. The selected option is colored with the
 * accent and the others with a muted text color. The selected option's index is recorded in
 * selectedPosition. Tapping a radio button reports that position to the listener only when it
 * differs from the recorded selection.
 */
package better.musicplayer.adapter.menu;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import app.menu.SortOption;

import theme.ThemeColors;

import java.util.ArrayList;
import java.util.List;

import musicplayer.mp3player.musicapp.R;

public class SortOptionAdapter extends BaseAdapter {

  private Activity activity;
  private AdapterView.OnItemSelectedListener itemSelectedListener;
  private LayoutInflater inflater;
  /**
   * The constructor replaces this default list with the caller's list. replaceItems then mutates
   * that same list in place, so the caller's list changes too.
   */
  List<SortOption> items = new ArrayList<>();
  int selectedPosition;

  public SortOptionAdapter(Activity activity, List<SortOption> items, AdapterView.OnItemSelectedListener itemClickListener) {
    this.activity = activity;
    this.items = items;
    inflater = activity.getLayoutInflater();
    itemSelectedListener = itemClickListener;
  }

  @Override
  public SortOption getItem(int i) {
    return items.get(i);
  }

  public void setTitle(String title) {

  }

  /**
   * Empties the held list, then refills it from models in their order.
   */
  public void replaceItems(ArrayList<SortOption> models) {
    items.clear();
    this.items.addAll(models);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(final int position, View view, ViewGroup viewGroup) {
    View itemView = view;
    final SortItemHolder clickHolder;
    // A null convertView means there is no row to reuse, so one is inflated and its child views
    // are cached in a holder stored as the tag. Reused rows get their holder back from the tag.
    if (view == null) {
      clickHolder = new SortItemHolder();
      itemView = inflater.inflate(R.layout.sort_menu_item, null);
      clickHolder.titleView = itemView.findViewById(R.id.tv_name);
      clickHolder.radioButton = itemView.findViewById(R.id.mcb_menu);
      itemView.setTag(clickHolder);
    } else {
      clickHolder = (SortItemHolder) itemView.getTag();
    }


    clickHolder.titleView.setText(getItem(position).getTitle());
    if (getItem(position).isSelected()) {
      // selectedPosition changes only when a selected row is drawn, so it holds the index of the
      // last selected row bound.
      selectedPosition = position;
      clickHolder.titleView.setTextColor(ThemeColors.INSTANCE.resolveColor(activity, R.attr.textColor94));
      clickHolder.radioButton.setButtonTintList(ColorStateList.valueOf(ThemeColors.INSTANCE.resolveColor(activity, R.attr.colorAccent)));
      clickHolder.radioButton.setChecked(true);
    } else {
      clickHolder.titleView.setTextColor(ThemeColors.INSTANCE.resolveColor(activity, R.attr.textColor48));
      clickHolder.radioButton.setButtonTintList(ColorStateList.valueOf(ThemeColors.INSTANCE.resolveColor(activity, R.attr.textColor48)));
      clickHolder.radioButton.setChecked(false);
    }

    // A new listener is set on every bind, so the captured position always matches the row's
    // current item.
    clickHolder.radioButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // isChecked reflects the state after the tap. A tap on the already-selected option is
        // ignored because its position equals selectedPosition. The listener receives null parent
        // and view and an id of 0.
        if (clickHolder.radioButton.isChecked() && itemSelectedListener != null && selectedPosition != position)
          itemSelectedListener.onItemSelected(null, null, position, 0);
      }
    });
    return itemView;
  }

  public class SortItemHolder {
    private RadioButton radioButton;
    private TextView titleView;
  }

}
