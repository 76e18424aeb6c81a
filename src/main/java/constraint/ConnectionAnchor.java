/*
 * Represents one attachment point of a layout element and its link to another element's anchor. A
 * link is kept in both directions: this anchor stores its target, and the target records this
 * anchor in its dependents set, so unlinking must also remove that back-reference. getMargin works
 * out the effective gap from the owner's and the target's visibility. Each anchor keeps one solver
 * variable that is created on first use and reset on later uses.
 */
package constraint;

import java.util.HashSet;

import runtime.Strings;
import solver.TypeIndex;
import solver.Variable;

public final class ConnectionAnchor {
    public ConnectionAnchor target;
    public final int type;
    public final ConstraintElement owner;
    public Variable solverVariable = null;
    /**
     * Anchors whose target is this one; the set is created on the first incoming link and stays
     * allocated after reset empties it.
     */
    public HashSet<ConnectionAnchor> dependents = null;
    public int margin = 0;
    /**
     * getMargin uses this in place of margin only while the target's owner is gone.
     */
    public int goneMargin = -1;

    public ConnectionAnchor(ConstraintElement owner, int type) {
        this.owner = owner;
        this.type = type;
    }

    /**
     * Goes through the validity check and drops the boolean result, so an invalid target leaves
     * any previous link unchanged without signalling it.
     */
    public final void connect(ConnectionAnchor connectionAnchor, int margin) {
        connectTo(connectionAnchor, margin, -1, false);
    }

    /**
     * A null target resets. force skips the validity check. A margin of zero or less is stored as 0,
     * and goneMargin -1 means none.
     */
    public final boolean connectTo(ConnectionAnchor connectionAnchor, int margin, int goneMargin, boolean force) {
        if (connectionAnchor == null) {
            reset();
            return true;
        }
        if (!force && !isValidConnection(connectionAnchor)) {
            return false;
        }
        this.target = connectionAnchor;
        if (connectionAnchor.dependents == null) {
            connectionAnchor.dependents = new HashSet<>();
        }
        this.target.dependents.add(this);
        if (margin > 0) {
            this.margin = margin;
        } else {
            this.margin = 0;
        }
        this.goneMargin = goneMargin;
        return true;
    }

    /**
     * Example: margin 16 and goneMargin 4 give 4 when the target's owner is gone and 16 otherwise,
     * and 0 whenever this anchor's own owner is gone.
     */
    public final int getMargin() {
        // visibility 8 is GONE
        if (this.owner.visibility == 8) {
            return 0;
        }
        int i2 = this.goneMargin;
        if (i2 > -1) {
            ConnectionAnchor connectionAnchor = this.target;
            if (connectionAnchor != null && connectionAnchor.owner.visibility == 8) {
                return i2;
            }
        }
        return this.margin;
    }

    public final ConnectionAnchor getOppositeAnchor() {
        int i2 = this.type;
        // Cases 1 to 4 return right, bottom, left and top, so they pair up as left/right and
        // top/bottom; cases 0 and 5 to 8 have no opposite, and any other index throws.
        switch (TypeIndex.of(i2)) {
            case 0:
            case 5:
            case 6:
            case 7:
            case 8:
                return null;
            case 1:
                return this.owner.right;
            case 2:
                return this.owner.bottom;
            case 3:
                return this.owner.left;
            case 4:
                return this.owner.top;
            default:
                throw new AssertionError(Strings.typeName(i2));
        }
    }

    /**
     * True when some anchor linked to this one belongs to an element that is also linked on its
     * opposite side; BarrierWidget uses this to choose its constraint strength.
     */
    public final boolean hasConnectedDependents() {
        HashSet<ConnectionAnchor> hashSet = this.dependents;
        if (hashSet != null) {
            for (ConnectionAnchor connectionAnchor : hashSet) {
                // Only side anchors have an opposite; a center-type dependent has none to check
                ConnectionAnchor opposite = connectionAnchor.getOppositeAnchor();
                if (opposite != null && opposite.isConnected()) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public final boolean isConnected() {
        return this.target != null;
    }

    /**
     * Equal raw type codes are always compatible except code 6, which also needs baselineEnabled
     * on both owners. Cross-type checks switch on TypeIndex of this type but compare the target's
     * raw code.
     */
    public final boolean isValidConnection(ConnectionAnchor connectionAnchor) {
        if (connectionAnchor == null) {
            return false;
        }
        int i2 = this.type;
        ConstraintElement constraintElement = connectionAnchor.owner;
        int i3 = connectionAnchor.type;
        if (i3 == i2) {
            return i2 != 6 || constraintElement.baselineEnabled && this.owner.baselineEnabled;
        }
        switch (TypeIndex.of(i2)) {
            case 0:
            case 5:
            case 7:
            case 8:
                return false;
            case 1:
            case 3: {
                // A GuideElement target widens the accepted codes by one: 8 here and 9 in the next
                // case.
                boolean compatible = i3 == 2 || i3 == 4;
                if (constraintElement instanceof GuideElement) {
                    return compatible || i3 == 8;
                }
                return compatible;
            }
            case 2:
            case 4: {
                boolean compatible = i3 == 3 || i3 == 5;
                if (constraintElement instanceof GuideElement) {
                    return compatible || i3 == 9;
                }
                return compatible;
            }
            case 6:
                // This case accepts any different type except codes 6, 8 and 9.
                if (i3 == 6 || i3 == 8 || i3 == 9) {
                    return false;
                }
                return true;
            default:
                throw new AssertionError(Strings.typeName(i2));
        }
    }

    /**
     * Removing this anchor from the old target's dependents keeps hasConnectedDependents on that
     * target from still seeing it; the margins go back to 0 and -1.
     */
    public final void reset() {
        ConnectionAnchor connectionAnchor = this.target;
        if (connectionAnchor != null) {
            HashSet<ConnectionAnchor> hashSet = connectionAnchor.dependents;
            if (hashSet != null) {
                hashSet.remove(this);
            }
        }
        this.target = null;
        this.margin = 0;
        this.goneMargin = -1;
    }

    /**
     * An existing Variable is reset instead of replaced, so any holder of this anchor's variable
     * keeps the same object across solves.
     */
    public final void createSolverVariable() {
        Variable solverVariable = this.solverVariable;
        if (solverVariable == null) {
            this.solverVariable = new Variable(1);
        } else {
            solverVariable.reset();
        }
    }

    @Override
    public final String toString() {
        return this.owner.debugName + ":" + Strings.typeName(this.type);
    }
}
