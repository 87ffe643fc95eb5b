/*
 * Lets the user pick one entry from a list of EqualizerModel items in a dialog. The pick goes to a
 * SelectionCallback as its resolved string label and its list position. show() logs an analytics
 * event, fills a vertical RecyclerView through an adapter, shows an AlertDialog sized to the
 * screen width minus side margins, and registers a dismiss listener. That listener calls onCancel
 * on every dismissal, including the one an item tap causes, so a pick reaches both onConfirm and
 * onCancel.
 */
package better.musicplayer.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter3.EqualizerPresetAdapter;

import better.musicplayer.equalizer.EqualizerModel;
import better.musicplayer.util.UiUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import musicplayer.mp3player.musicapp.R;

import analytics.Analytics;

public final class ReverbDialog {

    private Context context;
    private SelectionCallback callback;
    AlertDialog dialog;

    public ReverbDialog(Context context, SelectionCallback callback) {

        this.context = context;
        this.callback = callback;
    }

    /**
     * Position indexes the same list that show() gave the adapter, so the label and index match
     * the tapped row; the adapter and view arguments are not used.
     */
    private void onItemClicked(List<EqualizerModel> list, BaseQuickAdapter adapter, View view, int position) {
        dialog.dismiss();
        String label = context.getString(list.get(position).getStringResId());
        callback.onConfirm(label, position);
    }

    private void onDismissed(DialogInterface dialog) {
        callback.onCancel();
    }

    public void show(List<EqualizerModel> arrayList) {
        // Logged on every call, before any view is built.
        Analytics.getInstance().logEvent("eq_pg_adjust_reverb");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_reverb, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        EqualizerPresetAdapter adapter = new EqualizerPresetAdapter();
        adapter.setList(arrayList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((adapter1, view1, position) -> onItemClicked(arrayList, adapter1, view1, position));
        //Dialog
        dialog = new AlertDialog.Builder(context)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dialogMargin = context.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        // Example: on a 1080 px screen, a 30dp margin at density 3 is 90 px, which leaves a width
        // of 900 px.
        int dialogWidth = UiUtils.getScreenWidth(context) - dialogMargin * 2;
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Registered after show(), so it covers every later dismissal, whatever causes it.
        dialog.setOnDismissListener(dialog -> onDismissed(dialog));
    }
}
