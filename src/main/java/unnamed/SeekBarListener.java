package unnamed;

import com.warkiz.widget.IndicatorSeekBar;

/**
 * Three abstract methods, so this cannot be implemented by a lambda.
 */
public interface SeekBarListener {
  void onSeekParamsChanged(SeekParams params);
  void onSeekStart(IndicatorSeekBar seekBar);
  void onSeekEnd(IndicatorSeekBar seekBar);
}
