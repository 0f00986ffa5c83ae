// Stand-in for the maker's log SDK: the start parameters of the log SDK (app, version, channel, device ids).
package tcy.log.sdk.model.beans;

public class InitInfo {
    private String appcode;
    private String appvers;
    private int promchann;
    private String hardid;
    private String tcyimei;
    private String tcyimsi;
    private String tcyandid;
    private String tcymac;
    private String tcysim;
    private boolean geoEnable;
    private boolean release;
    private boolean needCrashListener;

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public void setAppvers(String appvers) {
        this.appvers = appvers;
    }

    public void setPromchann(int promchann) {
        this.promchann = promchann;
    }

    public void setHardid(String hardid) {
        this.hardid = hardid;
    }

    public void setTcyimei(String tcyimei) {
        this.tcyimei = tcyimei;
    }

    public void setTcyimsi(String tcyimsi) {
        this.tcyimsi = tcyimsi;
    }

    public void setTcyandid(String tcyandid) {
        this.tcyandid = tcyandid;
    }

    public void setTcymac(String tcymac) {
        this.tcymac = tcymac;
    }

    public void setTcysim(String tcysim) {
        this.tcysim = tcysim;
    }

    public void setGeoEnable(boolean geoEnable) {
        this.geoEnable = geoEnable;
    }

    public void setRelease(boolean release) {
        this.release = release;
    }

    public void setNeedCrashListener(boolean needCrashListener) {
        this.needCrashListener = needCrashListener;
    }

    @Override
    public String toString() {
        return "InitInfo{appcode=" + appcode + ", appvers=" + appvers + ", promchann=" + promchann
                + ", hardid=" + hardid + ", release=" + release + "}";
    }
}
