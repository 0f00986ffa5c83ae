// Stand-in for the maker's log SDK: one log event (user, app, id, text, kind).
package tcy.log.sdk.model.events;

import tcy.log.sdk.model.enums.LogTypes;

public class LogEvent {
    private long uid;
    private String appcode;
    private String appvers;
    private String logid;
    private String content;
    private LogTypes type;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppvers() {
        return appvers;
    }

    public void setAppvers(String appvers) {
        this.appvers = appvers;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public LogTypes getType() {
        return type;
    }

    public void setType(LogTypes type) {
        this.type = type;
    }
}
