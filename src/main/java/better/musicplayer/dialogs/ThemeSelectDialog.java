/*
 * Drives a horizontal theme list in a bottom-anchored dialog and passes choices to a
 * ThemeCallback. show() fills the adapter from ThemeManager. The item click handler keeps
 * selectedTheme, which onConfirmClick later reads to choose between onConfirm with apply true and
 * onCancel. The activity must be an AbsBaseActivity, because a locked dark-theme tap casts it to
 * open the premium page. Tapping the more icon opens ThemeSettingsActivity and reports onCancel.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import better.musicplayer.Constants;
import better.musicplayer.MainApplication;
import better.musicplayer.activities.ThemeSettingsActivity;
import better.musicplayer.activities.base.AbsBaseActivity;
import better.musicplayer.bean.ThemeInfo;
import better.musicplayer.util.AppPrefs;
import better.musicplayer.util.UiUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

import musicplayer.mp3player.musicapp.R;

import app.adapter3.ThemeSelectAdapter;

import theme.ThemeManager;

/**
 * Bottom sheet for picking a theme. Tapping a theme previews and stores it right away. Confirm
 * then applies the picked theme. The cancel listener set at the end of show() reports onCancel
 * when the dialog is cancelled, such as with the back key.
 */
public final class ThemeSelectDialog {
    private Activity activity;
    AlertDialog dialog;
    private ThemeCallback listener;
    View confirmButton;
    View cancelButton;
    /**
     * Last theme tapped during this showing. It stays null until a tap, and confirm then reports
     * onCancel instead.
     */
    private ThemeInfo selectedTheme;

    public ThemeSelectDialog(Activity activity, ThemeCallback callback) {
        this.activity = activity;
        this.listener = callback;
    }

    /**
     * With no tapped theme there is nothing to apply, so confirm falls back to onCancel.
     */
    private void onConfirmClick(View view) {
        dialog.dismiss();
        if (selectedTheme == null) {
            listener.onCancel();
        } else {
            listener.onConfirm(selectedTheme, true);
        }
    }

    private void onCancelClick(View view) {
        dialog.dismiss();
        listener.onCancel();
    }

    /**
     * Installed as the cancel listener rather than a dismiss listener, so the buttons' own
     * dismiss() calls do not report a second time.
     */
    private void onDismiss(DialogInterface dialogInterface) {
        listener.onCancel();
    }

    public void show() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_theme, null, false);
        confirmButton = view.findViewById(R.id.confirm);
        cancelButton = view.findViewById(R.id.cancel);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        BaseQuickAdapter<ThemeInfo, BaseViewHolder> adapter = new ThemeSelectAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setList(ThemeManager.INSTANCE.buildSelectedThemes());
        // Only clicks on these two child views reach the listener below; a tap elsewhere on an
        // item does nothing.
        adapter.addChildClickViewIds(R.id.image, R.id.iv_theme_more);
        adapter.setOnItemChildClickListener((BaseQuickAdapter<?, ?> adapter1, View view1, int position) -> {
            int id = view1.getId();
            if (id == R.id.image) {
                List<?> datas = adapter1.getData();
                // Dark themes need premium: a non-premium user is sent to the VIP page, and
                // selectedTheme stays as it was.
                if (((ThemeInfo) datas.get(position)).isDark() && !MainApplication.Companion.getInstance().isPremium()) {
                    ((AbsBaseActivity) activity).openVipPage(Constants.INSTANCE.getVIP_THEME(), activity);
                } else {
                    selectedTheme = (ThemeInfo) datas.get(position);
                    // Sends the theme with apply false as a preview, then stores its name under
                    // "theme_model". The stored choice stays even if the dialog is later
                    // cancelled.
                    listener.onConfirm(selectedTheme, false);
                    AppPrefs.setStringPref("theme_model", selectedTheme.getTheme());
                    // Rebinds every item so the list can redraw after the selection changes.
                    adapter1.notifyDataSetChanged();
                }
            } else if (id == R.id.iv_theme_more) {
                Intent intent = new Intent(activity, ThemeSettingsActivity.class);
                activity.startActivity(intent);
                // Dismisses first and then reports onCancel, because the settings screen takes
                // over without a selection from this dialog.
                dialog.dismiss();
                listener.onCancel();
            }
        });
        confirmButton.setOnClickListener((View view2) -> this.onConfirmClick(view2));
        cancelButton.setOnClickListener((View view2) -> this.onCancelClick(view2));
        dialog = new AlertDialog.Builder(activity)
                .setView(view).create();
        // Outside taps are ignored; the back key cancels the dialog and reaches the cancel
        // listener installed at the end.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.transparent);
            window.setWindowAnimations(R.style.NoAnimationDialog);
            // Anchors the dialog to the bottom edge at full screen width, with a light 0.2 dim
            // behind it.
            window.setGravity(Gravity.BOTTOM);
            // If reading or applying the attributes throws, the error is dropped and the defaults
            // remain.
            try {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = UiUtils.getScreenWidth(activity);
                attributes.dimAmount = 0.2f;
                window.setAttributes(attributes);
            } catch (Exception e) {

            }
        }
        dialog.setOnCancelListener((dialogInterface) -> this.onDismiss(dialogInterface));
    }
}
