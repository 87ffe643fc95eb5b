/*
 * Provides a constructor that takes a constraint widget container and keeps no state.
 */
package app.layout;

import androidx.constraintlayout.core.widgets.ConstraintWidget;

import java.util.HashMap;

public class WidgetLayoutHelper {
    public WidgetLayoutHelper(ConstraintWidget container) {
        new HashMap<String, String>();
    }
}
