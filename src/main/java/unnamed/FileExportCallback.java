/*
 * Callback for an export's start, the list of exported files, and errors.
 */
package unnamed;

import java.io.File;
import java.util.List;

public interface FileExportCallback {
  void onStart();
  void onFilesExported(List<File> files);
  void onError(Throwable error);
}
