/*
 * Callback for a finished scan. It receives the request code, the scanned MediaItem lists and a
 * summary string.
 */
package com.cytezo.shareall_pro.fmanager;

import java.util.List;

public interface ScanListener
{
  void onMediaScanned(int requestCode, List<MediaItem> items, String summary, List<MediaItem> extraItems);
  
}
