package app.camera;

import androidx.camera.core.m_2;
import androidx.camera.core.n_2;

import java.util.ArrayList;
import java.util.List;

import app.util.Assertions;

/**
 * Keeps the cameras whose lens facing matches the configured one.
 */
public class CameraFilter implements n_2 {

    private int lensFacing;

    public CameraFilter(int lensFacing) {
        this.lensFacing = lensFacing;
    }


    @Override
    public IdentifierBase a() {
        return m_2.a(this);
    }

    /**
     * Keeps input order. Empty input gives an empty list.
     */
    @Override
    public List<androidx.camera.core.o_2> b(List<androidx.camera.core.o_2> cameraInfos) {
        List<androidx.camera.core.o_2> filteredCameraInfos = new ArrayList<>();
        for (androidx.camera.core.o_2 cameraInfo : cameraInfos) {
            // Every element must be a CameraInfoInternal; the lens facing is read through that
            // type.
            Assertions.checkArgument(cameraInfo instanceof CameraInfoInternal,
                    "The camera info doesn't contain internal implementation.");

            // A null lens facing never matches.
            Integer lensFacing = ((CameraInfoInternal) cameraInfo).getLensFacing();
            // The null test must come first because == with an int unboxes lensFacing.
            if (lensFacing != null && lensFacing == this.lensFacing) {
                filteredCameraInfos.add(cameraInfo);
            }
        }
        return filteredCameraInfos;
    }


    /**
     * Gets the configured lens facing.
     *
     * @return the lens facing used by this filter.
     */
    public int getLensFacing() {
        return lensFacing;
    }
}
