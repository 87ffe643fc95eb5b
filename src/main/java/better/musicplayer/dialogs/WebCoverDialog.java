/*
 * Previews an image loaded from a URL and, if the user accepts it, passes it on to the crop
 * screen. show() starts an asynchronous load into the preview. When the load finishes, coverBitmap
 * is set, the progress bar hides and the load time is logged; until then the use button does
 * nothing. Accepting writes the bitmap to a WEBP file in the cache directory and opens cropping
 * with that path and the bitmap's size, or shows a failure toast if the file is empty. Either way
 * the dialog closes and onConfirm runs, while cancel closes it and runs onCancel.
 */
package better.musicplayer.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import better.musicplayer.MainApplication;

import better.musicplayer.crop.UCropManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import glide.ImageLoader;
import toast.ToastUtil;
import better.musicplayer.util.UiUtils;
import analytics.Analytics;
import musicplayer.mp3player.musicapp.R;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class WebCoverDialog {
    private Activity activity;
    private DialogCallback callback;
    AlertDialog dialog;
    /**
     * Null until the image load completes; onUseClicked checks it so taps made too early are
     * ignored.
     */
    private Bitmap coverBitmap;


    public WebCoverDialog(Activity activity, DialogCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    private void onCancelClicked(View view) {
        dialog.dismiss();
        callback.onCancel();
    }

    private void onUseClicked(View view) {
        if (coverBitmap != null) {
            File file = saveBitmapToCache(coverBitmap);
            // An empty file marks a failed save, because saveBitmapToCache hands back the deleted
            // file when writing throws.
            if (file.length() > 0) {
                // Crop gets the cached file path together with the bitmap's own width and height.
                UCropManager.ofCrop(activity, file.getPath(), "", coverBitmap.getWidth(), coverBitmap.getHeight(), "COVER");
                Analytics.getInstance().logEvent("change_cover_web_result_confirm");
            } else {
                ToastUtil.show(activity, R.string.failed_image);
            }
            // Runs after both branches, so onConfirm fires even when the save failed and only the
            // toast was shown.
            dialog.dismiss();
            callback.onConfirm();
        }
    }

    /**
     * Writes the bitmap as WEBP at quality 100 into the app cache, named "cover" plus the current
     * millisecond time. On IOException it returns the removed, zero-length file.
     */
    private File saveBitmapToCache(Bitmap bitmap) {
        File mFile = activity.getApplicationContext().getCacheDir();
        // The timestamp suffix gives each save its own name, unless two saves happen within the
        // same millisecond.
        String filePath = "cover" + System.currentTimeMillis() + ".WEBP";
        File file = new File(mFile, filePath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return file;
        }
        return file;
    }

    public void show(String url) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_cover_use, null, false);
        TextView cancelButton = view.findViewById(R.id.tv_cancel);
        TextView useButton = view.findViewById(R.id.tv_use_it);
        ImageView coverView = view.findViewById(R.id.iv_cover);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // Start time for the load-time value sent with the analytics event.
        long t1 = System.currentTimeMillis();

        ImageLoader.with(MainApplication.Companion.getInstance()).asBitmap()
                .load(url)
                .into(new BitmapImageViewTarget(coverView) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // The superclass call puts the bitmap into the preview ImageView before
                        // the bitmap is kept for saving.
                        super.onResourceReady(resource, transition);
                        coverBitmap = resource;
                        progressBar.setVisibility(View.GONE);
                        long t2 = System.currentTimeMillis();
                        // Integer division truncates to whole seconds, e.g. 2750 ms gives 2.
                        long deltaTime = (t2 - t1) / 1000;
                        Analytics.getInstance().logEventWithParam("change_cover_web_result_click", "load_time", Analytics.formatSeconds(deltaTime));
                    }
                });

        cancelButton.setOnClickListener(v -> onCancelClicked(v));
        useButton.setOnClickListener(v -> onUseClicked(v));
        //Dialog
        dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        // Outside taps are blocked, but back still closes the dialog. No dismiss listener is set,
        // so that path calls neither callback method.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.drawable.shape_round_8dp_dialogbg);
        int dialogMargin = activity.getResources().getDimensionPixelOffset(R.dimen.size_30dp);
        int dialogWidth = UiUtils.getScreenWidth(activity) - dialogMargin * 2;
        window.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
