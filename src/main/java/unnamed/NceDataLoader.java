/*
 * Reads bundled course data from the app's assets. A JSON word file is parsed once with Gson into
 * a cached entity, and per-lesson text files are read and passed through HtmlFormatter. Callers
 * share one instance from getInstance, so the parsed entity is kept as long as that instance
 * exists.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.zalravia.library_model.renrabex_entity.NceEntity;

import java.io.IOException;
import java.io.InputStream;

public class NceDataLoader {

    public NceEntity entity;
    public static NceDataLoader instance;

    public static NceDataLoader getInstance() {
        if (instance == null) {
            instance = new NceDataLoader();
        }
        return instance;
    }

    /**
     * Parses only on the first successful call. If reading fails, the error is printed and null is
     * returned; because entity stays null, the next call tries again.
     */
    public NceEntity loadEntity(Context context) {
        if (entity == null) {
            try {
                InputStream inputStream = context.getAssets().open("nce/nce_word.json");
                // The whole asset is read in a single read call, with the buffer sized by
                // available().
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                String json = new String(buffer, "UTF-8");
                Gson parser = new Gson();
                entity = parser.fromJson(json, NceEntity.class);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return entity;
    }

    public String readSeriesText(Context context, String series, String filename) {
        String text = null;
        try {
            // For series "2" and filename "05", this builds the path nce/series2/2-05.txt.
            String assetName = "nce/series" + series + "/" + series + "-" + filename + ".txt";
            InputStream inputStream = context.getAssets().open(assetName);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            inputStream.close();
            text = new String(buffer, "UTF-8");
            text = new HtmlFormatter().format(text);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return text;
    }

}
