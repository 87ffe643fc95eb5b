/*
 * Declares an internal camera handle: its control and info accessors, attaching and detaching use
 * cases, config updates, an observable of camera state, and a release that completes
 * asynchronously.
 */
package app.camera;

import androidx.camera.core.UseCase;

import java.util.Collection;

import async.AsyncFuture;

/**
 * An internal interface of a camera.
 */
public interface CameraInternal extends androidx.camera.core.i_2, UseCase.c_2 {


    @Override
    androidx.camera.core.o_2 a();

    CameraControl getCameraControl();

    void attachUseCases(Collection<UseCase> useCases);

    void detachUseCases(Collection<UseCase> useCases);


    CameraInfoInternal getCameraInfoInternal();

    void updateConfig(androidx.camera.core.impl.b_2 config);


    Observable<Object> getCameraStateObservable();

    AsyncFuture<Void> release();
}
