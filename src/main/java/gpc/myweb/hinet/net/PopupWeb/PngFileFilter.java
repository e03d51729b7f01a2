/*
 * Accepts only readable, non-empty regular files whose names end in ".png"; directories and every
 * other entry are rejected.
 */
package gpc.myweb.hinet.net.PopupWeb;

import java.io.File;
import java.io.FilenameFilter;

final class PngFileFilter implements FilenameFilter {

  public PngFileFilter() {
  }

  @Override
  public final boolean accept(File dir, String name) {
    String path = dir.getAbsolutePath() + "/" + name;
    File file = new File(path);
    if (file.isFile() && file.canRead() && file.length() > 0
        && name.endsWith(".png"))
      return true;
    if (file.isDirectory() && file.canRead() && file.listFiles().length > 0)
      return false;
    return false;
  }
}
