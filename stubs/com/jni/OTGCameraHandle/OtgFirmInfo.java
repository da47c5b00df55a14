/*
 * Stand-in for the OTG camera SDK's firmware info (com.jni), written for this project: filled by
 * the OtgCameraApi stand-in from the settings that the README lists.
 */
package com.jni.OTGCameraHandle;

public class OtgFirmInfo {
    public final int VSCAP_GSENSOR = 0x01;
    public final int VSCAP_MULTI_CAM = 0x02;
    public final int RES_640X480 = 0;
    public final int RES_1280X720 = 1;
    public final int RES_1920X1080 = 2;

    String product = "";
    int camnum = 1;
    int camcur;
    int rescur = RES_1280X720;
    byte[] reslist = new byte[0];
    int capability;

    public String getproduct() {
        return product;
    }

    public int getcamnum() {
        return camnum;
    }

    public int getcamcur() {
        return camcur;
    }

    public int getrescur() {
        return rescur;
    }

    public byte[] getreslist() {
        return reslist;
    }

    public boolean suportCheck(int capabilityBit) {
        return (capability & capabilityBit) != 0;
    }

    /** Used by the OtgCameraApi stand-in to fill the info. */
    public void set(String product, int camnum, int camcur, int rescur, byte[] reslist, int capability) {
        this.product = product == null ? "" : product;
        this.camnum = camnum;
        this.camcur = camcur;
        this.rescur = rescur;
        this.reslist = reslist;
        this.capability = capability;
    }
}
