package unnamed;

/**
 * An easing curve in Penner's form: the value at time current of a change of total from start,
 * over duration.
 */
public abstract class EasingBase {
    public abstract Float evaluate(float current, float start, float total, float duration);
}
