package unnamed;

/** The message shown to the user for a failed request. */
public final class ErrorMessages {
    private ErrorMessages() {
    }

    public static String fromThrowable(Throwable throwable) {
        if (throwable == null || throwable.getMessage() == null) {
            return "网络请求失败,请稍后重试~";
        }
        return throwable.getMessage();
    }
}
