/*
 * Quintic ease-in: start + total·(current/duration)^5, so halfway gives start + total/32.
 */
package unnamed;

public class EaseInQuint extends EasingBase {

    @Override
    public Float evaluate(float current, float start, float total, float duration) {
        return total * (current /= duration) * current * current * current * current + start;
    }
}
