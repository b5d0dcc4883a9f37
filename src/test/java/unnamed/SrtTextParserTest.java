/*
 * Checks that SrtTextParser.INSTANCE.parse appends one SrtInfo per subtitle block to the given
 * list. Each cue's times are turned into milliseconds, its duration is given in seconds, and its
 * text lines are split into English and Chinese. The inputs cover a leading BOM, runs of blank
 * lines, a missing final newline, CRLF line ends and a block whose time line is malformed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.zalravia.library_model.bean.SrtInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SrtTextParserTest {

    /** A downloaded file: BOM, blocks with English and/or Chinese lines, a double blank line, no final newline. */
    @Test
    public void parsesEachBlockIntoMillisecondTimesAndItsTwoLanguages() {
        // The second cue, 00:01:02,040, gives 62 × 1000 + 40 = 62040 ms. The third, at
        // 01:00:00,000, gives 3600 × 1000 = 3600000 ms.
        String srt = "\uFEFF1\n00:00:01,000 --> 00:00:03,500\nHello, how are you?\n你好，你好吗？\n\n"
                + "2\n00:01:02,040 --> 00:01:04,000\n谢谢\n\n\n"
                + "3\n01:00:00,000 --> 01:00:01,250\nFine, thanks.";
        ArrayList<SrtInfo> list = new ArrayList<>();
        SrtTextParser.INSTANCE.parse(srt, list);

        assertEquals(3, list.size());
        SrtInfo first = list.get(0);
        assertEquals(1000, first.getBeginTime(), 1);
        assertEquals(3500, first.getEndTime(), 1);
        // The duration is (3500 − 1000) / 1000 = 2.5 seconds.
        assertEquals(2.5, first.getDurationTime(), 0.001);
        assertEquals("Hello, how are you?", first.getEnglishStr());
        assertEquals("你好，你好吗？", first.getChineseStr());

        // a block with only a Chinese line: the time line is not taken for its English text
        SrtInfo second = list.get(1);
        assertEquals(62040, second.getBeginTime(), 1);
        assertEquals(64000, second.getEndTime(), 1);
        // (64000 − 62040) / 1000 gives 1.96 seconds.
        assertEquals(1.96, second.getDurationTime(), 0.001);
        // A block with no English line gives an empty string, not null.
        assertEquals("", second.getEnglishStr());
        assertEquals("谢谢", second.getChineseStr());

        SrtInfo third = list.get(2);
        assertEquals(3600000, third.getBeginTime(), 1);
        assertEquals(3601250, third.getEndTime(), 1);
        assertEquals("Fine, thanks.", third.getEnglishStr());
    }

    @Test
    public void blankCrlfLinesEndBlocksToo() {
        ArrayList<SrtInfo> list = new ArrayList<>();
        // Each \r\n\r\n counts as a blank line, and the trailing \r\n adds no third, empty block.
        SrtTextParser.INSTANCE.parse("1\r\n00:00:05,000 --> 00:00:06,000\r\nYes\r\n\r\n2\r\n00:00:07,000 --> 00:00:08,000\r\nNo\r\n", list);
        assertEquals(2, list.size());
        assertEquals(5000, list.get(0).getBeginTime(), 1);
        assertEquals(8000, list.get(1).getEndTime(), 1);
    }

    @Test
    public void aBlockWithABadTimeLineIsSkippedAndTheCuesAfterItStillLoad() {
        ArrayList<SrtInfo> list = new ArrayList<>();
        // Block 2 puts '.' instead of ',' before its milliseconds. With only two results, that
        // whole block is dropped while block 3 is still read.
        SrtTextParser.INSTANCE.parse("1\n00:00:01,000 --> 00:00:02,000\nOne\n\n2\n00:00:03.000 --> 00:00:04.000\nTwo\n\n"
                + "3\n00:00:05,000 --> 00:00:06,000\nThree\n", list);
        assertEquals(2, list.size());
        assertEquals("One", list.get(0).getEnglishStr());
        assertEquals("Three", list.get(1).getEnglishStr());
        // Block 3 keeps its own times, so the dropped block shifts nothing after it.
        assertEquals(5000, list.get(1).getBeginTime(), 1);
    }
}
