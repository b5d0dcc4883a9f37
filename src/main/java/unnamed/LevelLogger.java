/*
 * Logging contract with two methods, keyed by java.util.logging.Level, plus a console
 * implementation and a factory that chooses a logger. The factory returns an AndroidLogger tagged
 * "EventBus" only when AndroidLogger reports itself available and a main Looper can be fetched.
 * Otherwise it returns ConsoleLogger.
 */
package unnamed;

import android.os.Looper;

import java.util.logging.Level;

public interface LevelLogger {

  void log(Level level, String msg);

  void log(Level level, String msg, Throwable throwable);

  class ConsoleLogger implements LevelLogger {

    @Override
    public void log(Level level, String msg, Throwable throwable) {
      System.out.println("[" + level + "] " + msg);
      // Unlike the two-argument form, this dereferences throwable, so passing null throws
      // NullPointerException.
      throwable.printStackTrace(System.out);
    }

    @Override
    public void log(Level level, String msg) {
      System.out.println("[" + level + "] " + msg);
    }
  }

  class Factory {

    public static LevelLogger create() {
      if (AndroidLogger.isAvailable() && mainLooperOrNull() != null) {
        return new AndroidLogger("EventBus");
      } else {
        return new ConsoleLogger();
      }
    }

    public static Object mainLooperOrNull() {
      try {
        return Looper.getMainLooper();
      } catch (RuntimeException e) {
        return null;
      }
    }
  }
}
