/*
 * Glide request manager that creates AppRequestBuilder instances and stores its default options as
 * AppRequestOptions. Every builder starts in the as override. asBitmap, asDrawable and the load
 * overloads call the parent, which goes through as, so the builder they get back is already an
 * AppRequestBuilder and their casts hold. asCover builds a BitmapWrapper request and hands it to
 * AlbumArtModelFactory.
 */
package better.musicplayer.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import glide.AlbumArtModelFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import graphics.BitmapWrapper;

/**
 * Request manager that hands out {@link AppRequestBuilder} instances.
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public <ResourceType> AppRequestBuilder<ResourceType> as(Class<ResourceType> resourceClass) {
        // Creates a new builder on each call and passes in this manager, so the request is tied to
        // this manager's lifecycle.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Builds a BitmapWrapper request, then lets the factory apply cover setup. The cast requires the
     * factory to return an AppRequestBuilder.
     */
    public AppRequestBuilder<BitmapWrapper> asCover() {
        return (AppRequestBuilder<BitmapWrapper>) AlbumArtModelFactory.applyCover(as(BitmapWrapper.class));
    }

    @Override
    public AppRequestBuilder<Drawable> load(Drawable model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Integer model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public AppRequestBuilder<Drawable> load(Object model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    /**
     * Loads any model as a Drawable under another name; it behaves exactly like load(Object).
     */
    public AppRequestBuilder<Drawable> loadObject(Object model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }


    @Override
    public AppRequestBuilder<Drawable> load(String model) {
        return (AppRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    protected void setRequestOptions(RequestOptions options) {
        // Options that are already AppRequestOptions are stored exactly as given, without being
        // copied.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // wrap other options so that the stored options are always AppRequestOptions
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }
}
