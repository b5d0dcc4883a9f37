package unnamed;

public interface Logger2 {
    void log1(String str, Object... objArr);

    void log2(String str, Object... objArr);

    void log3(String str, Object... objArr);

    void log4(String str, Object... objArr);

    void log5(String str, Object... objArr);

    void log6(String str, Object... objArr);

    void log7(String str, Object... objArr);

    void log8(String str, Object... objArr);

    void log9(String str, Object... objArr);

    void log10(String str, Object... objArr);

    void log11(String str, Object... objArr);

    void log12(String str, Object... objArr);

    void log13(String str, Object... objArr);

    void log14(String str, Object... objArr);

    void log15(String str, Object... objArr);

    void log16(String str, Object... objArr);

    void log17(String str, Object... objArr);

    void log18(String str, Object... objArr);

    void log19(String str, Object... objArr);

    void log20(String str, Object... objArr);

    void log21(String str, Object... objArr);

    void log22(String str, Object... objArr);
}
