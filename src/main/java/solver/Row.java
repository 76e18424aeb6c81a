package solver;

import java.util.LinkedHashMap;

/** One relation of the system: the sum of each term's coefficient times its variable equals constant. */
public final class Row {
    public final LinkedHashMap<Variable, Integer> terms = new LinkedHashMap<>();
    public int constant;
    // 8 is fixed; an equality of lower strength may give way
    public int strength = 8;

    /** a >= b + margin, as a - b - slack = margin with slack >= 0. */
    public final void initGreaterThan(Variable a, Variable b, Variable slack, int margin) {
        // With margin 4: a - b - slack = 4, so a = b + 4 + slack, at least b + 4.
        init(a, b, slack, -1, margin);
    }

    /** a <= b + margin, as a - b + slack = margin with slack >= 0. */
    public final void initLowerThan(Variable a, Variable b, Variable slack, int margin) {
        init(a, b, slack, 1, margin);
    }

    /** a - b + slackCoefficient * slack = margin; a null slack leaves a - b = margin. */
    public final void init(Variable a, Variable b, Variable slack, int slackCoefficient, int margin) {
        // Cleared first, so a row can be re-initialised without old terms.
        this.terms.clear();
        this.terms.put(a, 1);
        this.terms.put(b, -1);
        if (slack != null) {
            this.terms.put(slack, slackCoefficient);
        }
        this.constant = margin;
    }
}
