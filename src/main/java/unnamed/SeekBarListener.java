/*
 * Callback for IndicatorSeekBar seek parameter changes, seek start and seek end.
 */
package unnamed;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

public interface SeekBarListener {
  void onSeekParamsChanged(SeekParams params);
  void onSeekStart(IndicatorSeekBar seekBar);
  void onSeekEnd(IndicatorSeekBar seekBar);
}
