/*
 * Declares twenty-two logging methods with one shared signature, a format string and its variable
 * arguments; implementations decide what each does with them.
 */
package unnamed;

public interface FormatLogger {
    /**
     * A call with no arguments after the format arrives as an empty array.
     */
    void log1(String format, Object... args);

    void log2(String format, Object... args);

    void log3(String format, Object... args);

    void log4(String format, Object... args);

    void log5(String format, Object... args);

    void log6(String format, Object... args);

    void log7(String format, Object... args);

    void log8(String format, Object... args);

    void log9(String format, Object... args);

    void log10(String format, Object... args);

    void log11(String format, Object... args);

    void log12(String format, Object... args);

    void log13(String format, Object... args);

    void log14(String format, Object... args);

    void log15(String format, Object... args);

    void log16(String format, Object... args);

    void log17(String format, Object... args);

    void log18(String format, Object... args);

    void log19(String format, Object... args);

    void log20(String format, Object... args);

    void log21(String format, Object... args);

    void log22(String format, Object... args);
}
