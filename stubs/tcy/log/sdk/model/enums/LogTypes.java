// Stand-in for the maker's log SDK: the kind of a log event.
package tcy.log.sdk.model.enums;

public enum LogTypes {
    Error
}
