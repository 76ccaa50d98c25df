/*
 * Adds to ScanListener a callback that delivers results as labels plus lists of MediaItem groups.
 */
package com.cytezo.shareall_pro.fmanager;

import java.util.List;

public interface GroupScanListener extends ScanListener
{
  void onGroupScanned(int requestCode, List<String> groupLabels, List<List<MediaItem>> groups);
  
}
