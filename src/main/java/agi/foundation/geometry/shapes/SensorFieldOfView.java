package agi.foundation.geometry.shapes;

/**
 * The field of view of a sensor; a caller describes its shape in a subclass.
 */
public abstract class SensorFieldOfView {
    /**
     * Initializes a new instance.
     */
    protected SensorFieldOfView() {
    }
}
