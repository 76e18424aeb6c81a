/*
 * Tests ConnectionAnchor, ConstraintElement, GuideElement and BarrierWidget from this package. It
 * covers which anchor types may connect, how margins follow visibility, reset and opposite
 * anchors, and what rows and equalities a barrier adds to a ConstraintSolver. The solver checks
 * read coefficients by each anchor's solverVariable and pick rows by index, so they depend on the
 * order in which rows, equalities and terms are added.
 */
package constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import solver.ConstraintSolver;
import solver.Row;
import solver.Variable;

public class ConstraintPartsTest {

    @Test
    public void anchorsConnectOnlyToCompatibleTypes() {
        ConstraintElement a = new ConstraintElement();
        ConstraintElement b = new ConstraintElement();
        assertTrue(a.left.isValidConnection(b.right));
        assertTrue(a.top.isValidConnection(b.bottom));
        assertFalse(a.left.isValidConnection(b.top));
        // A refused connectTo returns false and leaves the anchor unconnected.
        assertFalse(a.left.connectTo(b.bottom, 5, -1, false));
        assertNull(a.left.target);

        ConnectionAnchor baselineA = new ConnectionAnchor(a, 6);
        ConnectionAnchor baselineB = new ConnectionAnchor(b, 6);
        // Two type 6 anchors are refused until both elements set baselineEnabled.
        assertFalse(baselineA.isValidConnection(baselineB));
        a.baselineEnabled = true;
        b.baselineEnabled = true;
        assertTrue(baselineA.isValidConnection(baselineB));

        GuideElement guide = new GuideElement();
        // A guide's type 8 anchor accepts a left anchor and its type 9 anchor a top anchor, while
        // a type 8 anchor on an ordinary element does not.
        assertTrue(a.left.isValidConnection(new ConnectionAnchor(guide, 8)));
        assertTrue(a.top.isValidConnection(new ConnectionAnchor(guide, 9)));
        assertFalse(a.left.isValidConnection(new ConnectionAnchor(b, 8)));
        assertFalse(a.top.isValidConnection(new ConnectionAnchor(guide, 8)));
    }

    @Test
    public void marginsResetAndOppositeAnchors() {
        ConstraintElement a = new ConstraintElement();
        ConstraintElement b = new ConstraintElement();
        assertTrue(a.left.connectTo(b.right, 16, 4, false));
        // Margin 16 applies while both elements have visibility 0; visibility 8 on the target
        // switches to the gone margin 4, and visibility 8 on the anchor's own element gives 0,
        // ahead of the gone margin.
        assertEquals(16, a.left.getMargin());
        b.visibility = 8;
        assertEquals(4, a.left.getMargin());
        a.visibility = 8;
        assertEquals(0, a.left.getMargin());

        assertTrue(b.right.dependents.contains(a.left));
        // reset undoes both sides of the link: the target drops this anchor from its dependents,
        // and the gone margin returns to -1.
        a.left.reset();
        assertFalse(b.right.dependents.contains(a.left));
        assertNull(a.left.target);
        assertEquals(-1, a.left.goneMargin);

        assertSame(a.right, a.left.getOppositeAnchor());
        assertSame(a.top, a.bottom.getOppositeAnchor());
        // A type 7 anchor has no opposite and gives null.
        assertNull(new ConnectionAnchor(a, 7).getOppositeAnchor());
    }

    /**
     * Unboxing throws NullPointerException when the anchor's variable has no term in the row.
     */
    static int coefficient(Row row, ConnectionAnchor anchor) {
        return row.terms.get(anchor.solverVariable);
    }

    @Test
    public void rightBarrierBuildsARowAndEqualityPerElement() {
        ConstraintElement parent = new ConstraintElement();
        BarrierWidget barrier = new BarrierWidget();
        barrier.parent = parent;
        barrier.barrierSide = 1;
        barrier.margin = 8;
        ConstraintElement one = new ConstraintElement();
        ConstraintElement two = new ConstraintElement();
        ConstraintElement gone = new ConstraintElement();
        gone.visibility = 8;
        barrier.add(one);
        barrier.add(two);
        barrier.add(gone);
        one.left.connect(parent.left, 0);
        one.right.connectTo(barrier.left, 3, -1, false);
        two.right.connect(parent.right, 2);
        ConstraintSolver solver = new ConstraintSolver();
        parent.addToSolver(solver);
        // gone has visibility 8 and is left out, so there is one row per visible element; 11 in
        // the first row matches the barrier margin 8 plus the 3 on one.right's link to
        // barrier.left, while two.right, linked to the parent instead, gets 8 alone.
        barrier.addToSolver(solver);

        assertEquals(2, solver.rows.size());
        Row first = solver.rows.get(0);
        assertEquals(11, first.constant);
        assertEquals(1, coefficient(first, barrier.right));
        assertEquals(-1, coefficient(first, one.right));
        Row second = solver.rows.get(1);
        assertEquals(8, second.constant);
        assertEquals(-1, coefficient(second, two.right));
        // The slack is taken as the third key of the row's term map, which relies on that map
        // keeping insertion order.
        Variable slack = solver.rows.get(1).terms.keySet().toArray(new Variable[0])[2];
        assertEquals(3, slack.type);
        assertEquals(-1, (int) second.terms.get(slack));

        // Five equalities come in a set order; index 2 ties barrier.left to barrier.right with
        // strength 8.
        assertEquals(5, solver.equalities.size());
        assertEquals(5, solver.equalities.get(0).strength);
        assertEquals(11, solver.equalities.get(0).constant);
        Row pinned = solver.equalities.get(2);
        assertEquals(8, pinned.strength);
        assertEquals(1, coefficient(pinned, barrier.left));
        assertEquals(-1, coefficient(pinned, barrier.right));
        assertEquals(-1, coefficient(solver.equalities.get(3), parent.left));
        assertEquals(4, solver.equalities.get(3).strength);
        assertEquals(-1, coefficient(solver.equalities.get(4), parent.right));
        assertEquals(0, solver.equalities.get(4).strength);
    }

    @Test
    public void barrierStrengthForceIncludeAndSideOutOfRange() {
        BarrierWidget barrier = new BarrierWidget();
        barrier.parent = new ConstraintElement();
        ConstraintElement gone = new ConstraintElement();
        gone.visibility = 8;
        barrier.add(gone);
        // forceInclude brings the gone element in, so it gets a row of its own.
        barrier.forceInclude = true;
        barrier.barrierSide = 0;
        new ConnectionAnchor(gone, 7).connect(barrier.left, 0);
        ConstraintSolver solver = new ConstraintSolver();
        barrier.addToSolver(solver);
        assertEquals(1, solver.rows.size());
        assertEquals(-1, coefficient(solver.rows.get(0), gone.left));
        assertEquals(4, solver.equalities.get(0).strength);

        // Side 4 is outside the sides the barrier handles: a fresh solver gets no rows or
        // equalities, though four variables are still created.
        barrier.barrierSide = 4;
        ConstraintSolver outside = new ConstraintSolver();
        barrier.addToSolver(outside);
        assertTrue(outside.rows.isEmpty());
        assertTrue(outside.equalities.isEmpty());
        assertEquals(4, outside.variables.size());
    }
}
