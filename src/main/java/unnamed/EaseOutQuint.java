/*
 * Quintic ease-out: start + total·((current/duration − 1)^5 + 1); zero gives start, the full
 * duration gives start+total.
 */
package unnamed;

public class EaseOutQuint extends EasingBase {

    @Override
    public Float evaluate(float current, float start, float total, float duration) {
        return total * ((current = current / duration - 1.0F) * current * current * current * current + 1.0F) + start;
    }
}
