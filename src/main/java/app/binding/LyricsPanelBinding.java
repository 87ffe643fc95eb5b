/*
 * Binds an already-inflated view tree, rooted at a RelativeLayout, to a holder of typed final
 * fields by looking up thirty-four child views by id. There is no inflate method, so callers must
 * inflate the layout themselves and pass its root to bind. bind checks the ids one at a time in a
 * fixed order. It returns a new holder when every id is found, and otherwise throws a
 * NullPointerException naming the first id that was absent. The holder keeps no state beyond the
 * view references it was built with.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import better.musicplayer.lyrics.LrcView;
import better.musicplayer.views.LollipopFixedWebView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textview.MaterialTextView;

import musicplayer.mp3player.musicapp.R;

/**
 * Only bind creates instances, since the constructor is private and there is no inflate method.
 * Each field therefore refers to a view found under the tree passed to bind.
 */
public final class LyricsPanelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout emptyLayout;

    /**
     * Typed as AppCompatImageView, to match the cast that bind applies to the view under iv_cover.
     */
    @NonNull
    public final AppCompatImageView cardCover;

    @NonNull
    public final ImageView lyricsEditorButton;

    @NonNull
    public final ImageView lyricsPlayButton;

    @NonNull
    public final ImageView lyricsSearchButton;

    @NonNull
    public final LinearLayout networkLayout;

    @NonNull
    public final LrcView lyricsView;

    @NonNull
    public final NestedScrollView normalLyricsContainer;

    @NonNull
    public final TextView normalLyricsText;

    @NonNull
    public final RelativeLayout progressLayout;

    /**
     * A platform SeekBar; if the layout puts a slider class under progressSlider that does not
     * extend SeekBar, bind throws ClassCastException.
     */
    @NonNull
    public final SeekBar progressSlider;

    @NonNull
    public final FrameLayout progressSliderParent;

    @NonNull
    public final RelativeLayout playLayout;

    @NonNull
    public final RelativeLayout songInfoLayout;

    @NonNull
    public final MaterialTextView songCurrentProgressText;

    @NonNull
    public final MaterialTextView songTotalTimeText;

    /**
     * The same object that bind received as rootView; getRoot returns it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final TextView tvText;

    @NonNull
    public final TextView importFileText;

    @NonNull
    public final TextView importLyricsFileText;

    @NonNull
    public final TextView musicTimeText;

    @NonNull
    public final TextView networkTintText;

    @NonNull
    public final TextView networkTitleTintText;

    @NonNull
    public final TextView onlineSearchText;

    @NonNull
    public final TextView searchLyricsText;

    @NonNull
    public final TextView songArtistText;

    @NonNull
    public final TextView songNameText;

    @NonNull
    public final ImageView startButton;

    /**
     * Declared as plain View, so bind accepts any view class under v_bg; only its absence makes
     * bind fail.
     */
    @NonNull
    public final View backgroundView;

    @NonNull
    public final View backgroundView2;

    /**
     * Looked up last in bind, so a missing webView is reported only when every other id is
     * present.
     */
    @NonNull
    public final LollipopFixedWebView webView;

    /**
     * Called only from bind after every lookup has succeeded. Arguments arrive in lookup order,
     * and only some of them are copied into fields.
     */
    private LyricsPanelBinding(@NonNull RelativeLayout root, @NonNull CardView cardImage,
            @NonNull LinearLayout emptyLayout, @NonNull ImageView iconImage,
            @NonNull ImageView iconImage2, @NonNull AppCompatImageView cardCover,
            @NonNull ImageView lyricsEditorButton, @NonNull ImageView lyricsPlayButton,
            @NonNull ImageView lyricsSearchButton, @NonNull LinearLayout networkLayout,
            @NonNull LottieAnimationView lottieView, @NonNull LrcView lyricsView,
            @NonNull NestedScrollView normalLyricsContainer,
            @NonNull TextView normalLyricsText, @NonNull RelativeLayout progressLayout,
            @NonNull SeekBar progressSlider, @NonNull FrameLayout progressSliderParent,
            @NonNull RelativeLayout playLayout, @NonNull RelativeLayout songInfoLayout,
            @NonNull MaterialTextView songCurrentProgressText,
            @NonNull MaterialTextView songTotalTimeText, @NonNull RelativeLayout rootView,
            @NonNull TextView tvText, @NonNull TextView importFileText,
            @NonNull TextView importLyricsFileText, @NonNull TextView musicTimeText,
            @NonNull TextView networkTintText, @NonNull TextView networkTitleTintText,
            @NonNull TextView onlineSearchText, @NonNull TextView searchLyricsText,
            @NonNull TextView songArtistText, @NonNull TextView songNameText,
            @NonNull ImageView startButton, @NonNull View backgroundView,
            @NonNull View backgroundView2, @NonNull LollipopFixedWebView webView) {
        this.root = root;
        this.emptyLayout = emptyLayout;
        this.cardCover = cardCover;
        this.lyricsEditorButton = lyricsEditorButton;
        this.lyricsPlayButton = lyricsPlayButton;
        this.lyricsSearchButton = lyricsSearchButton;
        this.networkLayout = networkLayout;
        this.lyricsView = lyricsView;
        this.normalLyricsContainer = normalLyricsContainer;
        this.normalLyricsText = normalLyricsText;
        this.progressLayout = progressLayout;
        this.progressSlider = progressSlider;
        this.progressSliderParent = progressSliderParent;
        this.playLayout = playLayout;
        this.songInfoLayout = songInfoLayout;
        this.songCurrentProgressText = songCurrentProgressText;
        this.songTotalTimeText = songTotalTimeText;
        this.tvText = tvText;
        this.importFileText = importFileText;
        this.importLyricsFileText = importLyricsFileText;
        this.musicTimeText = musicTimeText;
        this.networkTintText = networkTintText;
        this.networkTitleTintText = networkTitleTintText;
        this.onlineSearchText = onlineSearchText;
        this.searchLyricsText = searchLyricsText;
        this.songArtistText = songArtistText;
        this.songNameText = songNameText;
        this.startButton = startButton;
        this.backgroundView = backgroundView;
        this.backgroundView2 = backgroundView2;
        this.webView = webView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * The only way to build the holder. rootView must be a RelativeLayout whose descendants carry
     * every id below, each with the expected class.
     */
    @NonNull
    public static LyricsPanelBinding bind(@NonNull View rootView) {
        // Assigned only on the break paths. The block otherwise ends in a return, so the code
        // after the block always sees id set.
        int id;
        // Leaving this block early means the view with the recorded id was not found.
        missingId: {
            // Each lookup searches the views under rootView and casts the result. A missing id is
            // recorded and stops the chain; a present id with the wrong class throws
            // ClassCastException at the cast instead.
            CardView cardImage = (CardView) ViewBindings.findChildViewById(rootView, R.id.card_image);
            if (cardImage == null) {
                id = R.id.card_image;
                break missingId;
            }
            LinearLayout emptyLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.empty_layout);
            if (emptyLayout == null) {
                id = R.id.empty_layout;
                break missingId;
            }
            // iv and iv2 only need to exist as ImageView or a subclass. Like card_image and
            // lottie, they are checked but get no public field.
            ImageView iconImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv);
            if (iconImage == null) {
                id = R.id.iv;
                break missingId;
            }
            ImageView iconImage2 = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv2);
            if (iconImage2 == null) {
                id = R.id.iv2;
                break missingId;
            }
            // The view under iv_cover has to be an AppCompatImageView or a subclass; a plain
            // ImageView fails the cast with ClassCastException.
            AppCompatImageView cardCover = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.iv_cover);
            if (cardCover == null) {
                id = R.id.iv_cover;
                break missingId;
            }
            ImageView lyricsEditorButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_lyrics_editor);
            if (lyricsEditorButton == null) {
                id = R.id.iv_lyrics_editor;
                break missingId;
            }
            ImageView lyricsPlayButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_lyrics_play);
            if (lyricsPlayButton == null) {
                id = R.id.iv_lyrics_play;
                break missingId;
            }
            ImageView lyricsSearchButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_lyrics_search);
            if (lyricsSearchButton == null) {
                id = R.id.iv_lyrics_search;
                break missingId;
            }
            LinearLayout networkLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_network);
            if (networkLayout == null) {
                id = R.id.ll_network;
                break missingId;
            }
            LottieAnimationView lottieView = (LottieAnimationView) ViewBindings.findChildViewById(rootView, R.id.lottie);
            if (lottieView == null) {
                id = R.id.lottie;
                break missingId;
            }
            // The view under lyricsView must be an LrcView for this cast to succeed.
            LrcView lyricsView = (LrcView) ViewBindings.findChildViewById(rootView, R.id.lyricsView);
            if (lyricsView == null) {
                id = R.id.lyricsView;
                break missingId;
            }
            // The id is spelled nomal_lyrics_container, while the next lookup uses normalLyrics.
            // Both spellings must match the layout exactly, or the lookup returns null and bind
            // throws.
            NestedScrollView normalLyricsContainer = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.nomal_lyrics_container);
            if (normalLyricsContainer == null) {
                id = R.id.nomal_lyrics_container;
                break missingId;
            }
            TextView normalLyricsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.normalLyrics);
            if (normalLyricsText == null) {
                id = R.id.normalLyrics;
                break missingId;
            }
            // The id progressBar is cast to RelativeLayout, so the layout must put a
            // RelativeLayout under it; a ProgressBar there would throw ClassCastException.
            RelativeLayout progressLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.progressBar);
            if (progressLayout == null) {
                id = R.id.progressBar;
                break missingId;
            }
            SeekBar progressSlider = (SeekBar) ViewBindings.findChildViewById(rootView, R.id.progressSlider);
            if (progressSlider == null) {
                id = R.id.progressSlider;
                break missingId;
            }
            FrameLayout progressSliderParent = (FrameLayout) ViewBindings.findChildViewById(rootView, R.id.progressSliderParent);
            if (progressSliderParent == null) {
                id = R.id.progressSliderParent;
                break missingId;
            }
            RelativeLayout playLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_play);
            if (playLayout == null) {
                id = R.id.rl_play;
                break missingId;
            }
            RelativeLayout songInfoLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.rl_song_info);
            if (songInfoLayout == null) {
                id = R.id.rl_song_info;
                break missingId;
            }
            // songCurrentProgress and songTotalTime must be MaterialTextView or a subclass; a
            // plain TextView fails the cast.
            MaterialTextView songCurrentProgressText = (MaterialTextView) ViewBindings.findChildViewById(rootView, R.id.songCurrentProgress);
            if (songCurrentProgressText == null) {
                id = R.id.songCurrentProgress;
                break missingId;
            }
            MaterialTextView songTotalTimeText = (MaterialTextView) ViewBindings.findChildViewById(rootView, R.id.songTotalTime);
            if (songTotalTimeText == null) {
                id = R.id.songTotalTime;
                break missingId;
            }
            // This cast runs partway through the chain. A root that is not a RelativeLayout throws
            // ClassCastException here, before the remaining tv ids are checked, even if one of
            // them is missing.
            RelativeLayout root = (RelativeLayout) rootView;
            TextView tvText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv);
            if (tvText == null) {
                id = R.id.tv;
                break missingId;
            }
            TextView importFileText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_import_file);
            if (importFileText == null) {
                id = R.id.tv_import_file;
                break missingId;
            }
            TextView importLyricsFileText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_import_lyrics_file);
            if (importLyricsFileText == null) {
                id = R.id.tv_import_lyrics_file;
                break missingId;
            }
            TextView musicTimeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_musicTime);
            if (musicTimeText == null) {
                id = R.id.tv_musicTime;
                break missingId;
            }
            TextView networkTintText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_network_tint);
            if (networkTintText == null) {
                id = R.id.tv_network_tint;
                break missingId;
            }
            TextView networkTitleTintText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_network_title_tint);
            if (networkTitleTintText == null) {
                id = R.id.tv_network_title_tint;
                break missingId;
            }
            TextView onlineSearchText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_online_search);
            if (onlineSearchText == null) {
                id = R.id.tv_online_search;
                break missingId;
            }
            TextView searchLyricsText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_search_lyrics);
            if (searchLyricsText == null) {
                id = R.id.tv_search_lyrics;
                break missingId;
            }
            TextView songArtistText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_song_artist);
            if (songArtistText == null) {
                id = R.id.tv_song_artist;
                break missingId;
            }
            TextView songNameText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_song_name);
            if (songNameText == null) {
                id = R.id.tv_song_name;
                break missingId;
            }
            // The view with id tv_start must be an ImageView for this cast to succeed.
            ImageView startButton = (ImageView) ViewBindings.findChildViewById(rootView, R.id.tv_start);
            if (startButton == null) {
                id = R.id.tv_start;
                break missingId;
            }
            // No cast here: v_bg and v_bg_2 may be any view class.
            View backgroundView = ViewBindings.findChildViewById(rootView, R.id.v_bg);
            if (backgroundView == null) {
                id = R.id.v_bg;
                break missingId;
            }
            View backgroundView2 = ViewBindings.findChildViewById(rootView, R.id.v_bg_2);
            if (backgroundView2 == null) {
                id = R.id.v_bg_2;
                break missingId;
            }
            // If webView and tv_song_name are both missing, the error names tv_song_name, because
            // it is checked earlier.
            LollipopFixedWebView webView = (LollipopFixedWebView) ViewBindings.findChildViewById(rootView, R.id.webView);
            if (webView == null) {
                id = R.id.webView;
                break missingId;
            }
            // Reached only when all thirty-four lookups returned a view, including card_image, iv,
            // iv2 and lottie, which get no public field; removing any of these ids from the layout
            // makes bind throw.
            return new LyricsPanelBinding((RelativeLayout) rootView, cardImage, emptyLayout, iconImage, iconImage2, cardCover, lyricsEditorButton, lyricsPlayButton, lyricsSearchButton, networkLayout, lottieView, lyricsView, normalLyricsContainer, normalLyricsText, progressLayout, progressSlider, progressSliderParent, playLayout, songInfoLayout, songCurrentProgressText, songTotalTimeText, root, tvText, importFileText, importLyricsFileText, musicTimeText, networkTintText, networkTitleTintText, onlineSearchText, searchLyricsText, songArtistText, songNameText, startButton, backgroundView, backgroundView2, webView);
        }
        // getResourceName maps the int id back to its package:type/entry name, so a missing lottie
        // view is reported by a name ending in id/lottie.
        String missingId = rootView.getResources().getResourceName(id);
        // Failing here, at bind time, gives an exception that names the absent view, rather than a
        // null field that surfaces later.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
