/*
 * Turns pronunciation-evaluation XML into scores and a coloured copy of the spoken text. evaluate
 * parses the XML, scales word and phone scores by 20, stores the overall accuracy and phone list
 * in a ScoreResult, then calls analyze. analyze colours the text by word score, averages the
 * matched scores, derives fluency from very low scores, and sets the total as the mean of
 * accuracy, average and fluency. A Context must be set through setContext before analyze runs,
 * because it resolves the colours.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.zalravia.common.R;
import com.zalravia.universal.RenrabexApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//语音测评解析
public class RecordAnalyzer {
  /**
   * Holder class, so the shared instance is built when getInstance first touches it.
   */
  public static class InstanceHolder {
    public static final RecordAnalyzer INSTANCE = new RecordAnalyzer();

    public static RecordAnalyzer getInstance() {
      return INSTANCE;
    }
  }

  public RecordAnalyzer() {
  }

  public static RecordAnalyzer getInstance() {
    return RecordAnalyzer.InstanceHolder.getInstance();
  }

  public int score = 0;
  public Context context;
  /**
   * Each WordScore is compared with every WordSpan of the lowercased text, so a word that appears
   * twice is coloured, summed and counted twice, while unmatched scores add nothing. Scores of 80
   * or more turn green, under 60 red, and 60 to 79 stay normal.
   */
  public final void analyze(ScoreResult scoreResult, String content, List<WordScore> wordScores) {
    int wTotal = 0;
    int errCount = 0;
    int pos = 0;

    List<LessonFiles.WordSpan> wordSpan = LessonFiles.splitWords(content.toLowerCase());
    Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
    ForegroundColorSpan fcs = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.skin_course_normal));
    // Paints the whole text normal first, so words without a matching score keep the default
    // colour.
    spannable.setSpan(fcs, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    for(RecordAnalyzer.WordScore wordScore: wordScores) {
      String word = wordScore.getWord();
      for (LessonFiles.WordSpan wordSpanIem : wordSpan) {
        int start = 0;
        int end = 0;
        if (word.equals(wordSpanIem.getWord())) {
          LessonFiles.WordSpan wsi = wordSpanIem;
          start = wsi.getStart();
          end = wsi.getEnd();
          if (wordScore.getScore() >= 80) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.skin_course_green)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          } else if (wordScore.getScore() < 60) {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.skin_course_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          } else {
            spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.skin_course_normal)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          wTotal += wordScore.getScore();
          pos++;
          // A score of 5 or less counts as an error for fluency.
          if(wordScore.getScore() <= 5){
            errCount++;
          }
        }
      }
    }

    // Guards the divisions below; with no matches the average is 0 and fluency is 100.
    if(pos == 0) {
      pos = 1;
    }
    scoreResult.setAverageScore(wTotal / pos);
    // Example: scores 90, 100 and 0 give wTotal 190, pos 3 and errCount 1, so the average is 63
    // and fluency is 100 - 100/3 = 67, all in integer division.
    scoreResult.setFluency(100 - errCount * 100 / pos);
    // Reads the accuracy stored by evaluate, so setAccuracy must run before analyze; with accuracy
    // 80 the example gives (80 + 63 + 67) / 3 = 70.
    scoreResult.setTotalScore((scoreResult.getAccuracyScore() + scoreResult.getAverageScore() + scoreResult.getFluency()) / 3);
    scoreResult.setSpannable(spannable);
  }

  /**
   * On Android 13 and later the folder sits under the app cache directory, and before that under
   * external storage; missing folders are created and the path is returned as a string.
   */
  public String getRecordDir() {
    String basePath = "";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      basePath = RenrabexApplication.getInstance().getCacheDir().getAbsolutePath();
    } else {
      basePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    basePath = basePath + "/ElrivioEnglish/arecord";
    File file = new File(basePath);
    if (!file.exists()) {
      file.mkdirs();
    }

    return basePath;
  }

  public void setContext(Context context) {
    this.context = context;
  }

  public static class ScoreResult {
    public Spannable spannable;
    public int accuracy;
    public int fluency;
    public int totalScore;
    public int averageScore;
    public List<WordScore> wordScores;

    public int getAverageScore() {
      return averageScore;
    }
    public int getAccuracy() {
      return totalScore;
    }
    public int getFluency() {
      return fluency;
    }
    public List<WordScore> getTotalScore() {
      return wordScores;
    }
    public int getAccuracyScore() {
      return accuracy;
    }
    public Spannable getSpannable() {
      return this.spannable;
    }
    public void setAverageScore(int averageScore) {
      this.averageScore = averageScore;
    }
    public void setTotalScore(int totalScore) {
      this.totalScore = totalScore;
    }
    public void setFluency(int fluency) {
      this.fluency = fluency;
    }
    public void setWordScores(List<WordScore> wordScores) {
      this.wordScores = wordScores;
    }
    public void setAccuracy(int accuracy) {
      this.accuracy = accuracy;
    }
    public void setSpannable(Spannable spannable) {
      this.spannable = spannable;
    }
  }

  /**
   * Inner, non-static class, so each instance is bound to the RecordAnalyzer that created it.
   */
  public class WordScore {
    public String word;
    public int score;

    public String getWord() {
      return this.word;
    }
    public int getScore() {
      return this.score;
    }
    public void setWord(String word) {
      this.word = word;
    }
    public void setScore(int score) {
      this.score = score;
    }
  }

  public ScoreResult evaluate(String text, String xml) {
    EvalResult feedback = new EvalResultParser().parse(xml);
    List<RecordAnalyzer.WordScore> wordList = new ArrayList<>();
    List<RecordAnalyzer.WordScore> wordList2 = new ArrayList<>();
    // Word scores in wordList drive the colouring; phone scores in wordList2 are only stored on
    // the result.
    for (int i = 0; i < feedback.sentences.size(); i++) {
      EvalSentence sen = feedback.sentences.get(i);
      for (int j = 0; j < sen.words.size(); j++) {
        EvalWord word = sen.words.get(j);
        String wordText = word.content;
        RecordAnalyzer.WordScore wordInfo = new RecordAnalyzer.WordScore();
        wordInfo.setWord(wordText);
        // Scales the parser's word score by 20 and truncates, so 4.26 becomes 85.
        wordInfo.setScore((int)(feedback.sentences.get(i).words.get(j).totalScore * 20.0f));
        wordList.add(wordInfo);
        if(word.phones != null){
          for (int k = 0; k < word.phones.size(); k++) {
            EvalPhone phone = word.phones.get(k);
            // silence and filler segments are not scored
            if(phone.content.equals("sil") || phone.content.equals("silv") || phone.content.equals("fil")) {
              continue;
            }
            RecordAnalyzer.WordScore phoneScore = new RecordAnalyzer.WordScore();
            phoneScore.setWord(phone.getText());
            phoneScore.setScore((int) (phone.score * 20.0F));
            wordList2.add(phoneScore);
          }
        }
      }
    }

    RecordAnalyzer.ScoreResult scoreResult = new RecordAnalyzer.ScoreResult();
    int totalScore = (int)(feedback.totalScore * 20.0f);
    scoreResult.setAccuracy(totalScore);
    scoreResult.setWordScores(wordList2);

    analyze(scoreResult, text, wordList);

    return scoreResult;
  }
}
