// Stand-in for the maker's HTTP-DNS module: the addresses found for one host name.
package com.uc108.httpdnsmodule;

public class HostBean {
    /** resultType: the name was resolved. */
    public static final int RESULT_RESOLVED = 0;
    /** resultType: the name could not be resolved. */
    public static final int RESULT_UNRESOLVED = -1;

    /** The first address found, or the host name itself when none was found. */
    public String host;
    /** Every address found; empty when none. */
    public String[] hostArray;
    public int resultType;
}
