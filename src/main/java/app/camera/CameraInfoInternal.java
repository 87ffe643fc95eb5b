package app.camera;

/**
 * An internal interface to provide camera information.
 */
public interface CameraInfoInternal extends androidx.camera.core.o_2 {

    /**
     * Returns the name of the implementation's type.
     */
    String getImplementationType();

    /**
     * May be null. CameraFilter treats null as no match.
     */
    Integer getLensFacing();

    UseCaseList getCameraQuirks();

}
