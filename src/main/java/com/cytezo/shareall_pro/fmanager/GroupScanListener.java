package com.cytezo.shareall_pro.fmanager;

import java.util.List;

public interface GroupScanListener extends ScanListener
{
  void onGroupScanned(int paramInt, List<String> paramList, List<List<MediaItem>> list);
  
}
