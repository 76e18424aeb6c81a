/*
 * A solver variable whose type is fixed at construction; reset sets its strength back to zero.
 */
package solver;

public final class Variable {
    // 1: unrestricted, 3: slack (never negative)
    public final int type;
    public int strength = 0;

    public Variable(int type) {
        this.type = type;
    }

    public final void reset() {
        this.strength = 0;
    }
}
