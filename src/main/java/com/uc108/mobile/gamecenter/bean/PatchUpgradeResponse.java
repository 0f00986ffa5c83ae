package com.uc108.mobile.gamecenter.bean;

import java.io.Serializable;

/**
 * The patch offered by api/patch/get: its type, version, download URL and file MD5.
 */
public class PatchUpgradeResponse implements Serializable {
    public int patchType;
    public String patchVersion;
    public String patchUrl;
    public String patchFileMd5;
}
