package constraint;

import solver.ConstraintSolver;

/** A laid-out element: its four side anchors, its parent and how it is sized and shown. */
public class ConstraintElement {
    public final ConnectionAnchor left = new ConnectionAnchor(this, 2);
    public final ConnectionAnchor top = new ConnectionAnchor(this, 3);
    public final ConnectionAnchor right = new ConnectionAnchor(this, 4);
    public final ConnectionAnchor bottom = new ConnectionAnchor(this, 5);
    /**
     * Ordered left, right, top, bottom, not in anchor type order 2 to 5.
     */
    public final ConnectionAnchor[] anchors = {left, right, top, bottom};
    public ConstraintElement parent;
    public String debugName;
    // Horizontal, vertical; 3 is match constraint
    public final int[] dimensionBehaviors = {1, 1};
    // 8 is GONE
    public int visibility = 0;
    public boolean baselineEnabled;

    public boolean isResolved() {
        // Only visibility 8 (GONE) counts as unresolved.
        return this.visibility != 8;
    }

    public void addToSolver(ConstraintSolver solver) {
        for (ConnectionAnchor anchor : this.anchors) {
            // variableFor makes each variable once, so calling this again keeps the same
            // variables.
            anchor.solverVariable = solver.variableFor(anchor);
        }
    }
}
