/*
 * Builds solver constraints for a barrier that follows one side of a group of widgets in a
 * linear-constraint layout. addToSolver first gives the barrier's four anchors solver variables.
 * It then adds, for each included widget, an inequality and a weighted equality that tie the
 * barrier to that widget's edge. Finally it gives the barrier zero size on its axis and adds
 * weaker pulls toward the parent's edges. A widget is included when forceInclude is set or when it
 * reports itself resolved.
 */
package constraint;

import runtime.Strings;
import solver.ConstraintSolver;
import solver.Row;
import solver.Variable;

public final class BarrierWidget extends GroupWidget {
    // 0: left, 1: right, 2: top, 3: bottom
    public int barrierSide;
    public boolean forceInclude;
    public int margin;

    /**
     * Always resolved, so a barrier that sits inside another barrier's group is included even
     * without forceInclude.
     */
    @Override
    public final boolean isResolved() {
        return true;
    }

    @Override
    public final void addToSolver(ConstraintSolver solver) {
        // The array is filled so that index equals barrierSide, and every anchor gets its variable
        // before any row refers to it.
        ConnectionAnchor[] connectionAnchorArr = anchors;
        ConnectionAnchor leftAnchor = this.left;
        connectionAnchorArr[0] = leftAnchor;
        ConnectionAnchor topAnchor = this.top;
        connectionAnchorArr[2] = topAnchor;
        ConnectionAnchor rightAnchor = this.right;
        connectionAnchorArr[1] = rightAnchor;
        ConnectionAnchor bottomAnchor = bottom;
        connectionAnchorArr[3] = bottomAnchor;
        for (int i2 = 0; i2 < connectionAnchorArr.length; i2++) {
            ConnectionAnchor connectionAnchor3 = connectionAnchorArr[i2];
            connectionAnchor3.solverVariable = solver.variableFor(connectionAnchor3);
        }
        int side = this.barrierSide;
        // An out-of-range side leaves the barrier with variables but no constraints.
        if (side < 0 || side >= 4) {
            return;
        }
        ConnectionAnchor barrierAnchor = connectionAnchorArr[side];
        // Does any included widget stretch between both sides on the barrier's axis?
        boolean hasMatchConstraintWidgets;
        int i5 = 0;
        while (true) {
            if (i5 >= this.widgetCount) {
                hasMatchConstraintWidgets = false;
                break;
            }
            ConstraintElement constraintElement = widgets[i5];
            if (this.forceInclude || constraintElement.isResolved()) {
                // Only the axis matching the side is tested: dimensionBehaviors index 0 with left
                // and right targets for sides 0 and 1, index 1 with top and bottom targets for
                // sides 2 and 3.
                int currentSide = this.barrierSide;
                if ((currentSide == 0 || currentSide == 1) && constraintElement.dimensionBehaviors[0] == 3 && constraintElement.left.target != null && constraintElement.right.target != null
                        || (currentSide == 2 || currentSide == 3) && constraintElement.dimensionBehaviors[1] == 3 && constraintElement.top.target != null && constraintElement.bottom.target != null) {
                    hasMatchConstraintWidgets = true;
                    break;
                }
            }
            i5++;
        }
        boolean horizontalDependents = leftAnchor.hasConnectedDependents() || rightAnchor.hasConnectedDependents();
        boolean verticalDependents = topAnchor.hasConnectedDependents() || bottomAnchor.hasConnectedDependents();
        // The strength is 5 only when no included widget stretches and an anchor on the barrier's
        // axis has a dependent whose opposite side is also linked; otherwise it is 4. Example:
        // side 1, where some widget's left anchor targets this barrier's right and that widget's
        // right is also connected, gives 5.
        int strength;
        if (!hasMatchConstraintWidgets) {
            int currentSide = this.barrierSide;
            if (currentSide == 0 && horizontalDependents || currentSide == 2 && verticalDependents
                    || currentSide == 1 && horizontalDependents || currentSide == 3 && verticalDependents) {
                strength = 5;
            } else {
                strength = 4;
            }
        } else {
            strength = 4;
        }
        for (int i7 = 0; i7 < this.widgetCount; i7++) {
            ConstraintElement constraintElement2 = widgets[i7];
            if (this.forceInclude || constraintElement2.isResolved()) {
                // Each included widget's anchor on the barrier side gets its variable from the
                // solver, and the variable is stored back on that anchor.
                Variable widgetVariable = solver.variableFor(constraintElement2.anchors[this.barrierSide]);
                int i8 = this.barrierSide;
                ConnectionAnchor connectionAnchor4 = constraintElement2.anchors[i8];
                connectionAnchor4.solverVariable = widgetVariable;
                ConnectionAnchor connectionAnchor5 = connectionAnchor4.target;
                int widgetMargin;
                // The widget's own margin counts only when that anchor targets this barrier.
                // Example: barrier margin 8 and a side-1 anchor with margin 4 give 12 in both
                // rows, while on side 0 the same values give 4 in the inequality but still 12 in
                // the equality below.
                if (connectionAnchor5 != null && connectionAnchor5.owner == this) {
                    widgetMargin = connectionAnchor4.margin;
                } else {
                    widgetMargin = 0;
                }
                if (i8 != 0 && i8 != 2) {
                    Variable barrierVariable = barrierAnchor.solverVariable;
                    int rowMargin = this.margin + widgetMargin;
                    Row row = solver.newRow();
                    Variable slack = solver.newSlackVariable();
                    slack.strength = 0;
                    row.initGreaterThan(barrierVariable, widgetVariable, slack, rowMargin);
                    solver.addRow(row);
                } else {
                    Variable barrierVariable = barrierAnchor.solverVariable;
                    int rowMargin = this.margin - widgetMargin;
                    Row row = solver.newRow();
                    Variable slack = solver.newSlackVariable();
                    slack.strength = 0;
                    row.initLowerThan(barrierVariable, widgetVariable, slack, rowMargin);
                    solver.addRow(row);
                }
                // The equality is added for every side with margin plus widget margin, at the
                // strength chosen above.
                solver.addEquality(barrierAnchor.solverVariable, widgetVariable, this.margin + widgetMargin, strength);
            }
        }
        int i9 = this.barrierSide;
        if (i9 == 0) {
            // Tying right to left at zero distance gives the barrier zero width; left is then tied
            // to the parent's right at strength 4 and to its left at strength 0.
            solver.addEquality(rightAnchor.solverVariable, leftAnchor.solverVariable, 0, 8);
            solver.addEquality(leftAnchor.solverVariable, this.parent.right.solverVariable, 0, 4);
            solver.addEquality(leftAnchor.solverVariable, this.parent.left.solverVariable, 0, 0);
            return;
        }
        if (i9 == 1) {
            // Side 1 mirrors side 0: left is tied to right, with the pulls toward the parent's
            // left at 4 and its right at 0.
            solver.addEquality(leftAnchor.solverVariable, rightAnchor.solverVariable, 0, 8);
            solver.addEquality(leftAnchor.solverVariable, this.parent.left.solverVariable, 0, 4);
            solver.addEquality(leftAnchor.solverVariable, this.parent.right.solverVariable, 0, 0);
            return;
        }
        if (i9 == 2) {
            // Sides 2 and 3 do the same on the vertical axis, using top, bottom and the parent's
            // bottom and top.
            solver.addEquality(bottomAnchor.solverVariable, topAnchor.solverVariable, 0, 8);
            solver.addEquality(topAnchor.solverVariable, this.parent.bottom.solverVariable, 0, 4);
            solver.addEquality(topAnchor.solverVariable, this.parent.top.solverVariable, 0, 0);
            return;
        }
        if (i9 == 3) {
            solver.addEquality(topAnchor.solverVariable, bottomAnchor.solverVariable, 0, 8);
            solver.addEquality(topAnchor.solverVariable, this.parent.top.solverVariable, 0, 4);
            solver.addEquality(topAnchor.solverVariable, this.parent.bottom.solverVariable, 0, 0);
        }
    }

    @Override
    public final String toString() {
        // Lists the debug names of the grouped widgets, for example "[Barrier] b1 {w1, w2}".
        String strM = "[Barrier] " + this.debugName + " {";
        for (int i2 = 0; i2 < this.widgetCount; i2++) {
            ConstraintElement constraintElement = this.widgets[i2];
            if (i2 > 0) {
                strM = Strings.concat(strM, ", ");
            }
            strM = strM + constraintElement.debugName;
        }
        return Strings.concat(strM, "}");
    }
}
