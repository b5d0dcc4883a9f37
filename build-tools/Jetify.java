import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Rewrites AARs built against android.support to AndroidX (what AGP's enableJetifier does).
 * Run with the JDK's source launcher: java -cp JETIFIER_CLASSPATH Jetify.java IN_DIR OUT_DIR
 */
public class Jetify {
  public static void main(String[] args) {
    Set<FileMapping> files = new HashSet<>();
    File[] in = new File(args[0]).listFiles((d, n) -> n.endsWith(".aar"));
    if (in == null) return;
    for (File aar : in) files.add(new FileMapping(aar, new File(args[1], aar.getName())));
    Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, true, false, null);
    p.transform2(files, true, false);
    System.out.println("Jetify: " + files.size() + " AARs rewritten");
  }
}
