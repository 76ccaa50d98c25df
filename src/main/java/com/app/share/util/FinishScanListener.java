/*
 * Callback ending a client scan: found clients on success, otherwise onFailure.
 */
package com.app.share.util;

import java.util.ArrayList;

public interface FinishScanListener {
    public void onFinishScan(ArrayList<ClientScanResult> clients);
    public void onFailure();
}
