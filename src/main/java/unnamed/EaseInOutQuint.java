/*
 * Quintic ease-in-out from start to start+total; at half the duration it returns start plus
 * total/2.
 */
package unnamed;

public class EaseInOutQuint extends EasingBase {

    @Override
    public Float evaluate(float current, float start, float total, float duration) {
        // Time is scaled by half the duration, so values below 1 are the accelerating half.
        return (current /= duration / 2.0F) < 1.0F?total / 2.0F * current * current * current * current * current + start:total / 2.0F * ((current -= 2.0F) * current * current * current * current + 2.0F) + start;
    }
}
