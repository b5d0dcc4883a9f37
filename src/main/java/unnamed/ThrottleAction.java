package unnamed;

import java.util.Calendar;

public abstract class ThrottleAction {
  public long lastTime = 0;

  // Runs perform at most once per second; calls in between are dropped.
  public void throttle(String value) {
    long currTime = Calendar.getInstance().getTimeInMillis();

    // Strictly over 1000 ms; lastTime 0 lets the first call run.
    if (currTime - lastTime > 1000) {
      lastTime = currTime;
      perform(value);
    }
  }

  public abstract void perform(String value);
}
