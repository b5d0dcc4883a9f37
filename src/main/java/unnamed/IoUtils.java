/*
 * Character-stream helpers that copy a Reader to a Writer in chunks, or decode an InputStream with
 * a charset and collect it into a String. readToString builds a StringWriter and routes through
 * copy, which counts characters via copyLarge. None of the copy or read methods closes the reader,
 * writer or stream it is given.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;

public class IoUtils {
    public static final char SEPARATOR_CHAR = File.separatorChar;
    public static final String LINE_SEPARATOR ;

    static {
        // println writes just the platform line separator, so capturing it from a StringWriter
        // yields that separator.
        StringWriter out = new StringWriter(4);
        PrintWriter w = new PrintWriter(out);
        w.println();
        LINE_SEPARATOR = out.toString();
        w.close();
    }

    public static int copy(Reader input, Writer output) throws IOException {
        long count = copyLarge(input, output);
        // The copy has already finished here; -1 only signals that the character count does not
        // fit an int.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static void copy(InputStream input, Writer output, Charset encoding) throws IOException {
        InputStreamReader in = new InputStreamReader(input, CharsetUtils.toName(encoding));
        copy(in, output);
    }

    public static long copyLarge(Reader input, Writer output) throws IOException {
        char[] buffer = new char[1024 * 4];
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Same loop as copyLarge but with a caller-supplied buffer, whose length sets the chunk size.
     */
    public static long copyBuffered(Reader input, Writer output, char[] buffer) throws IOException {
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    public static String readToString(InputStream input) throws IOException {
        return readToString(input, Charset.defaultCharset());
    }

    public static String readToString(InputStream input, Charset charset) throws IOException {
        StringWriter out = new StringWriter();
        copy(input, out, charset);
        return out.toString();
    }

}
