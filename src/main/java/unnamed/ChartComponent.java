package unnamed;

/**
 * Base of the parts drawn on a chart, such as reference lines.
 */
public abstract class ChartComponent {
}
