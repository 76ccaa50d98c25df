package com.cytezo.shareall_pro.fmanager;

import java.util.List;

public interface ScanListener
{
  public abstract void onMediaScanned(int paramInt, List<MediaItem> paramList, String paramString, List<MediaItem> paramList1);
  
}
