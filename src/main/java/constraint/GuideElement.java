package constraint;

/** A guideline; anchors may also connect to its centre types. */
public final class GuideElement extends ConstraintElement {
}
