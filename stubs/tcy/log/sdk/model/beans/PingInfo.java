// Stand-in for the maker's log SDK: result of a reachability check of a host (delay in ms, -1 when not measured).
package tcy.log.sdk.model.beans;

public class PingInfo {
    private final String host;
    private final long delay;

    public PingInfo(String host, long delay) {
        this.host = host;
        this.delay = delay;
    }

    public String getHost() {
        return host;
    }

    public long getDelay() {
        return delay;
    }
}
