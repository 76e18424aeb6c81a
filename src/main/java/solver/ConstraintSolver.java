package solver;

import java.util.ArrayList;

import constraint.ConnectionAnchor;

/**
 * Records the system that the elements build: their variables, the rows added and the equalities
 * with their strengths. Nothing asks it to solve, so it does not.
 */
public final class ConstraintSolver {
    public final ArrayList<Variable> variables = new ArrayList<>();
    public final ArrayList<Row> rows = new ArrayList<>();
    public final ArrayList<Row> equalities = new ArrayList<>();

    /** The anchor's variable, made once and registered. */
    public final Variable variableFor(ConnectionAnchor anchor) {
        if (anchor.solverVariable == null) {
            anchor.createSolverVariable();
        }
        Variable variable = anchor.solverVariable;
        // contains is a linear scan, so each variable is listed once.
        if (!this.variables.contains(variable)) {
            this.variables.add(variable);
        }
        return variable;
    }

    public final Row newRow() {
        return new Row();
    }

    public final Variable newSlackVariable() {
        Variable slack = new Variable(3);
        // Unlike a row from newRow, a slack variable is registered as soon as it is made.
        this.variables.add(slack);
        return slack;
    }

    public final void addRow(Row row) {
        // rows and equalities are separate lists; addEquality never adds to rows.
        this.rows.add(row);
    }

    /** a = b + margin at strength; 8 is fixed. */
    public final void addEquality(Variable a, Variable b, int margin, int strength) {
        Row row = new Row();
        // No slack, so the row is exactly a - b = margin.
        row.init(a, b, null, 0, margin);
        row.strength = strength;
        this.equalities.add(row);
    }
}
