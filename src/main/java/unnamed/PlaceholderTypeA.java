package unnamed;

/**
 * 占位类型 A — 无行为。
 */
public final class PlaceholderTypeA {
}
