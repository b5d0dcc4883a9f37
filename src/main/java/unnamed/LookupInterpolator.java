package unnamed;

import android.view.animation.Interpolator;

/**
 * A wrapper for interpolators that use lookup tables.
 * <p>
 * Checks for input values and returns the limits clipped to 0.0f or 1.0f
 * and does the actual lookup and interpolation only for values within
 * [0,1].
 */
public abstract class LookupInterpolator implements Interpolator
{
    final public float[] values;
    final public float step;


    public LookupInterpolator( float[] values )
    {
        this.values = values;
        // Needs at least two values; with 5 values the step is 0.25.
        step = 1.0f / (float)( values.length - 1 );
    }


    @Override
    public float getInterpolation( float input )
    {
        if( input >= 1.0f )
        {
            return 1.0f;
        }
        else if( input <= 0.0f )
        {
            return 0.0f;
        }
        else
        {
            // Worked case with 5 values and input 0.6: mapped 2.4, idx1 2, base 0.5, increment 0.1
            // / 0.25 = 0.4, result values[2] + 0.4 * (values[3] - values[2]).
            float MAPPED_INPUT = input * (float)( values.length - 1 );
            int idx1 = (int)MAPPED_INPUT;

            // Just in case to avoid out of bounds errors
            idx1 = Math.min( idx1, values.length - 2 );

            final float BASE_MAPPED_INPUT = idx1 * step;

            final float V1 = values[idx1];
            final float V2 = values[idx1 + 1];
            final float MAPPED_INCREMENT = input - BASE_MAPPED_INPUT;
            final float INCREMENT = MAPPED_INCREMENT / step;

            return V1 + INCREMENT * ( V2 - V1 );
        }
    }
}
