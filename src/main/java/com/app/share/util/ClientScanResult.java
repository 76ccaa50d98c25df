/*
 * Holds what a network scan found for one client: IP and hardware addresses, device name,
 * reachability and a picture path, all read and written through plain getters and setters.
 */
package com.app.share.util;

public class ClientScanResult {
    private String IpAddr;
 
    private String HWAddr;
 
    private String Device;
 
    private boolean isReachable;
 
    private String mPicPath;
 
    /**
     * Fields stay null and isReachable false until they are set.
     */
    public ClientScanResult() {
 
    }
 
    /**
     * Leaves mPicPath null; it is only set through setmPicPath.
     */
    public ClientScanResult(String ipAddr, String hWAddr, String device, boolean isReachable) {
        super();
        this.IpAddr = ipAddr;
        this.HWAddr = hWAddr;
        this.Device = device;
        this.isReachable = isReachable;
    }
 
    public String getIpAddr() {
        return IpAddr;
    }
 
    public void setIpAddr(String ipAddr) {
        this.IpAddr = ipAddr;
    }
 

    public String getHWAddr() {
        return HWAddr;
    }
 
    public void setHWAddr(String hWAddr) {
        this.HWAddr = hWAddr;
    }
 
    public String getDevice() {
        return Device;
    }
 
    public void setDevice(String device) {
        this.Device = device;
    }
 
    public boolean isReachable() {
        return isReachable;
    }
 
    public void setReachable(boolean isReachable) {
        this.isReachable = isReachable;
    }
 
    public String getmPicPath() {
        return mPicPath;
    }
 
    public void setmPicPath(String mPicPath) {
        this.mPicPath = mPicPath;
    }
 

    /**
     * Equality and hash use only IpAddr, so results with the same IP but other differing fields
     * count as one entry in sets and maps.
     */
    @Override
    public int hashCode() {
        return IpAddr.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        ClientScanResult r = (ClientScanResult) o;
        return IpAddr.equals(r.IpAddr);
    }
 
}
