/*
 * Builds and shows dialogs from a layout and closes them without throwing. The builder holds view
 * ids and texts, and buildAndShow inflates the layout and shows it. It then sizes the window,
 * binds texts and visibility through a ViewHolder, and routes clicks on the confirm, cancel and
 * close ids to one callback with a numeric code. createGeneralDialog presets the ids and default
 * button texts for the general layout. Clicks close the dialog through dismissDialogSafely unless
 * dismissOnClick is false.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.adapter2.ViewHolder;

import better.musicplayer.util.UiUtils;

import musicplayer.mp3player.musicapp.R;

/**
 * 安全Dialog辅助类
 * 提供安全的Dialog显示和销毁方法
 */
public class SafeDialogHelper {
    
    /**
     * 安全地销毁Dialog，处理各种异常情况
     */
    public static void dismissDialogSafely(Activity activity, Dialog dialog) {
        // Dismisses only while the activity is alive and the dialog is showing. Any exception, for
        // example a window that is already detached, is swallowed.
        try {
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed() && dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 按钮点击回调
     */
    public static abstract class ButtonClickCallback {
        /**
         * which is 0 for confirm, 1 for cancel and 2 for close, and 3 when the clicked view's id
         * equals imageId.
         */
        public abstract void onButtonClick(AlertDialog dialog, ViewHolder holder, int which);
    }

    /**
     * Dialog构建器类
     */
    public static class GeneralDialogBuilder {
        private Activity activity;
        private int layoutRes;
        private View contentView;
        /**
         * Defaults: outside taps close the dialog, any routed click dismisses it, and tablets get
         * a capped width rather than the full width.
         */
        private boolean cancelOnTouchOutside = true;
        private boolean dismissOnClick = true;
        private boolean fullWidthOnTablet = false;
        private View.OnClickListener buttonClickListener;
        private DialogInterface.OnKeyListener keyListener;
        /**
         * Ids that receive buttonClickListener in addition to the routed confirm, cancel and close
         * handler.
         */
        private int[] buttonIds;
        private ButtonClickCallback clickListener;
        
        /**
         * Each text slot pairs a view id with a string resource and a literal text, and all three
         * are passed together to the holder when binding.
         */
        private int titleId;
        private int titleTextRes;
        private CharSequence titleText;
        
        private int descriptionId;
        private int descriptionTextRes;
        private CharSequence descriptionText;
        
        private int confirmId;
        private int confirmTextRes;
        private CharSequence confirmText;
        
        private int cancelId;
        private int cancelTextRes;
        private CharSequence cancelText;
        
        /**
         * The close view's visibility is driven by showBottomBar, not by a flag of its own.
         */
        private int closeId;
        
        private int topBarId;
        private boolean showTopBar;
        
        private int extraTextId;
        private int extraTextRes;
        private CharSequence extraText;
        
        /**
         * The image slot pairs a view id with the resource passed to the holder.
         */
        private int imageId;
        private boolean showBottomBar;
        private int imageRes;

        /**
         * layoutRes is inflated only when no contentView has been supplied.
         */
        public GeneralDialogBuilder(Activity activity, int layoutRes) {
            this.activity = activity;
            this.layoutRes = layoutRes;
        }

        public GeneralDialogBuilder setCancelTextRes(int cancelTextRes) {
            this.cancelTextRes = cancelTextRes;
            return this;
        }

        public GeneralDialogBuilder setCancelId(int cancelId) {
            this.cancelId = cancelId;
            return this;
        }

        public GeneralDialogBuilder setCloseId(int closeId) {
            this.closeId = closeId;
            return this;
        }

        public GeneralDialogBuilder setConfirmTextRes(int confirmTextRes) {
            this.confirmTextRes = confirmTextRes;
            return this;
        }

        public GeneralDialogBuilder setConfirmId(int confirmId) {
            this.confirmId = confirmId;
            return this;
        }

        public GeneralDialogBuilder setDescriptionId(int descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public GeneralDialogBuilder setClickListener(ButtonClickCallback clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public GeneralDialogBuilder setTitleTextRes(int titleTextRes) {
            this.titleTextRes = titleTextRes;
            return this;
        }

        public GeneralDialogBuilder setTitleId(int titleId) {
            this.titleId = titleId;
            return this;
        }

        /**
         * Returns the shown dialog, or null when the activity is finishing or destroyed, or when
         * there is no view to show. Callers must handle null.
         */
        public AlertDialog buildAndShow() {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }

            // A layoutRes of 0 with no contentView ends in the null return below.
            if (contentView == null && layoutRes != 0) {
                contentView = LayoutInflater.from(activity).inflate(layoutRes, null);
            }

            if (contentView == null) {
                return null;
            }

            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setView(contentView)
                    .create();

            // The holder wraps the same content view, so bindings made after show still change the
            // visible dialog.
            ViewHolder holder = new ViewHolder(contentView);
            // Shown before the window is adjusted, so the width change below applies on top of the
            // laid-out window.
            dialog.show();

            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
                
                try {
                    WindowManager.LayoutParams params = window.getAttributes();
                    
                    // 设置窗口宽度，平板上最多480dp
                    int screenWidth = UiUtils.getScreenWidth(activity);
                    int maxTabletWidthPx = UiUtils.dpToPx(480);
                    int width = Math.min(maxTabletWidthPx, screenWidth);
                    // Phones, or tablets with fullWidthOnTablet set, get the full screen width.
                    // Other tablets get at most 480dp. For example, if dpToPx(480) is 960px on a
                    // 1600px-wide tablet, the width is 960px.
                    params.width = (fullWidthOnTablet || !UiUtils.isTablet(activity)) ? screenWidth : width;
                    
                    window.setAttributes(params);
                } catch (Exception e) {
                    // 忽略属性设置异常
                }
            }

            // 设置视图文本
            holder.setTextOrGone(titleId, titleTextRes, titleText);
            // Texts and visibility are bound after show, using the ids set on the builder.
            holder.setTextOrGone(descriptionId, descriptionTextRes, descriptionText);
            holder.setTextOrGone(confirmId, confirmTextRes, confirmText);
            holder.setTextOrGone(cancelId, cancelTextRes, cancelText);
            holder.setTextOrGone(extraTextId, extraTextRes, extraText);
            // Close shows or hides with showBottomBar, which defaults to false.
            holder.setVisibleOrInvisible(closeId, showBottomBar);
            holder.setVisibleOrInvisible(topBarId, showTopBar);
            holder.setImageResource(imageId, imageRes);

            // 设置点击监听器
            holder.setOnClickListeners(v -> {
                // With no callback set, a click can still dismiss the dialog.
                if(clickListener != null) {
                    if(confirmId == v.getId()) {
                        clickListener.onButtonClick(dialog, holder, 0);
                    } else if(cancelId == v.getId()) {
                        clickListener.onButtonClick(dialog, holder, 1);
                    } else if(closeId == v.getId()) {
                        clickListener.onButtonClick(dialog, holder, 2);
                    } else if(imageId == v.getId()) {
                        clickListener.onButtonClick(dialog, holder, 3);
                    }
                }
                // Runs after the callback, so the callback sees the dialog still showing.
                if (dismissOnClick) {
                    dismissDialogSafely(activity, dialog);
                }
            }, confirmId, cancelId, closeId);
            
            // Registers the extra listener on buttonIds, apart from the routed confirm, cancel and
            // close handler.
            holder.setOnClickListeners(buttonClickListener, buttonIds);
            // Applied after show, and it overrides the builder's default behaviour for outside
            // taps.
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            
            if (keyListener != null) {
                // The wrapper forwards each key event unchanged, and its return value decides
                // whether the event is consumed.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return keyListener.onKey(dialog, keyCode, event);
                    }
                });
            }
            
            return dialog;
        }
    }

    /**
     * 创建通用Dialog构建器
     */
    public static GeneralDialogBuilder createGeneralDialog(Activity activity) {
        // Presets the ids of the general layout and the default confirm and cancel texts. Callers
        // can override any of them through the setters before buildAndShow.
        return new GeneralDialogBuilder(activity, R.layout.dialog_general)
                .setTitleId(R.id.dialog_title)
                .setDescriptionId(R.id.dialog_desc)
                .setConfirmId(R.id.dialog_confirm)
                .setConfirmTextRes(R.string.general_confirm)
                .setCancelId(R.id.dialog_cancel)
                .setCancelTextRes(R.string.general_cancel)
                .setCloseId(R.id.dialog_close);
    }
}
