package constraint;

import java.util.Arrays;

/** An element that stands for the widgets added to it. */
public class GroupWidget extends ConstraintElement {
    public ConstraintElement[] widgets = new ConstraintElement[4];
    public int widgetCount = 0;

    public final void add(ConstraintElement element) {
        if (this.widgetCount == this.widgets.length) {
            // Capacity doubles when full: 4, 8, 16. widgetCount is the filled length.
            this.widgets = Arrays.copyOf(this.widgets, this.widgets.length * 2);
        }
        this.widgets[this.widgetCount++] = element;
    }
}
