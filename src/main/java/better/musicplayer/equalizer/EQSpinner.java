/*
 * Drop-down list built on ListPopupWindow and opened from a TextView. bindAnchor makes a tap on
 * the text size the popup from the adapter's item count, set its background and show it; it also
 * adds a drag-to-open touch listener. Picking an item closes the popup and then forwards the pick
 * to the optional OnItemSelectedListener. setAdapter must run before the first tap, since the
 * height comes from the adapter. The popup is positioned against the view given to showAtAnchor,
 * which only records it.
 */
package better.musicplayer.equalizer;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

public class EQSpinner {
    private Context context;
    private ListPopupWindow popup;
    private TextView anchorView;
    private AdapterView.OnItemSelectedListener itemSelectedListener;
    BaseAdapter adapter;

    public EQSpinner(Context context) {
        this.context = context;

        popup = new ListPopupWindow(context, null, R.attr.listPopupWindowStyle);
        popup.setModal(true);
        // 164dp converted to pixels; at density 2.75 that is 451 px.
        popup.setContentWidth((int) (context.getResources().getDisplayMetrics().density * 164));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onItemPicked(parent.getContext(), position);
                // The listener is optional; without it, a pick only closes the popup.
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    private void onItemPicked(Context context, int which) {
        popup.dismiss();
    }

    public void setAdapter(BaseAdapter l) {
        popup.setAdapter(l);
        adapter = l;

    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
        itemSelectedListener = l;
    }

    public void showAtAnchor(View anchor) {
        popup.setAnchorView(anchor);
    }

    public void bindAnchor(TextView anchor) {
        anchorView = anchor;
        anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int padding = UiUtils.dpToPx(34);
                // Each row gets 34dp, capped at ten rows, so 4 items give 136dp and 15 items give
                // 340dp, all in pixels. The leading plus has no effect.
                int popupHeight = adapter.getCount() > 10 ? padding * 10 : +padding * adapter.getCount();
                popup.setHeight((popupHeight));
                popup.setBackgroundDrawable(anchorView.getContext().getDrawable(musicplayer.mp3player.musicapp.R.drawable.color_324648_bg_2dp));
                popup.show();
            }
        });
        // Lets a press that drags from the anchor open the popup and pick an item in one gesture.
        anchor.setOnTouchListener(popup.createDragToOpenListener(anchor));
    }
}
