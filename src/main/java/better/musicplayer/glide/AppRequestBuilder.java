/*
 * Glide request builder whose chained calls keep returning AppRequestBuilder, so app-specific
 * steps can follow any standard option in a single chain. Each override calls the parent method
 * and casts the result. The cast holds because the parent returns this builder, or a clone of it
 * when auto-cloning is on, and a clone keeps the runtime class. Instances come from
 * AppRequestManager.as, which supplies the Glide instance, the owning manager, the target class
 * and the context. The helpers at the end hand the builder to AlbumArtModelFactory, and their
 * casts require the factory to return an AppRequestBuilder.
 */
package better.musicplayer.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import glide.AlbumArtModelFactory;

import better.musicplayer.model.Album;
import better.musicplayer.model.Artist;
import better.musicplayer.model.Genre;
import better.musicplayer.model.Song;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so builders can only be created from within this package, such as by
     * AppRequestManager.as.
     */
    AppRequestBuilder(Glide glide, RequestManager requestManager,
                      Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }


    @Override
    public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isTransformationRequired) {
        return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isTransformationRequired);
    }

    @Override
    public AppRequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    /**
     * Merges the given options onto this builder; any setting present in options replaces the one
     * already set here.
     */
    @Override
    public AppRequestBuilder<TranscodeType> apply(com.bumptech.glide.request.BaseRequestOptions<?> options) {
        return (AppRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    public AppRequestBuilder<TranscodeType> centerCrop() {
        return (AppRequestBuilder<TranscodeType>) super.centerCrop();
    }

    /**
     * Produces a new builder with the same settings, so it can be changed without touching this
     * one; cloning keeps the subclass, so the cast succeeds.
     */
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public AppRequestBuilder<TranscodeType> decode(Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(resourceClass);
    }

    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @Override
    public AppRequestBuilder<TranscodeType> error(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
    }

    /**
     * Calls format(DecodeFormat) under another name and keeps the AppRequestBuilder return type,
     * so the decode format can be set mid-chain.
     */
    public AppRequestBuilder<TranscodeType> withDecodeFormat(DecodeFormat format) {
        return (AppRequestBuilder<TranscodeType>) super.format(format);
    }

    @Override
    public AppRequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Accepts any model that Glide has a registered loader for; the model's runtime type decides
     * which loader fetches it.
     */
    @Override
    public AppRequestBuilder<TranscodeType> load(Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    public AppRequestBuilder<TranscodeType> load(String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * The optional variants apply their transformation only when the resource type can take it and
     * skip it otherwise, rather than failing the load.
     */
    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCenterInside() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @Override
    public AppRequestBuilder<TranscodeType> optionalFitCenter() {
        return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    /**
     * Added under a new name that wraps override(int), the square size.
     */
    public AppRequestBuilder<TranscodeType> withResourceId(int resourceId) {
        // Example: withResourceId(200) asks Glide for a 200 by 200 pixel target, exactly as
        // override(200, 200) would.
        return (AppRequestBuilder<TranscodeType>) super.override(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @Override
    public AppRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @Override
    public AppRequestBuilder<TranscodeType> priority(Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Stores a typed value under the given Option key; setting the same option again replaces the
     * earlier value.
     */
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @Override
    public AppRequestBuilder<TranscodeType> signature(Key value) {
        return (AppRequestBuilder<TranscodeType>) super.signature(value);
    }

    /**
     * Scales the target size and must lie between 0 and 1; for example, 0.5 on a 400 by 400 target
     * loads at 200 by 200.
     */
    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @Override
    public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    /**
     * Applies the given transformations in order, each working on the output of the one before it.
     */
    @Override
    public AppRequestBuilder transform(Transformation... transformations) {
        return (AppRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    /**
     * Passes this builder and the album to AlbumArtModelFactory and returns the factory's result,
     * cast back to this type.
     */
    public AppRequestBuilder<TranscodeType> loadAlbum(Album album) {
        return (AppRequestBuilder<TranscodeType>) AlbumArtModelFactory.applyAlbum(this, album);
    }

    /**
     * Unlike the other helpers, this one also passes an Activity to the factory along with the
     * artist.
     */
    public AppRequestBuilder<TranscodeType> loadArtist(Artist artist, Activity activity) {
        return (AppRequestBuilder<TranscodeType>) AlbumArtModelFactory.applyArtist(this, artist, activity);
    }

    public AppRequestBuilder<TranscodeType> loadGenre(Genre genre) {
        return (AppRequestBuilder<TranscodeType>) AlbumArtModelFactory.applyGenre(this, genre);
    }

    public AppRequestBuilder<TranscodeType> loadSong(Song song) {
        return (AppRequestBuilder<TranscodeType>) AlbumArtModelFactory.applySong(this, song);
    }

    /**
     * Leaves the cross-fade setup to AlbumArtModelFactory and casts whatever builder it returns
     * back to this type.
     */
    public AppRequestBuilder<TranscodeType> applyCrossFade() {
        return (AppRequestBuilder<TranscodeType>) AlbumArtModelFactory.crossFade(this);
    }


}
