// Stand-in for the maker's app-data library: holds the device's last located place for this process.
package com.uc108.mobile.appdata;

import com.uc108.mobile.appdata.bean.Location;

public class DataCenterHelper {
    private static final DataCenterHelper INSTANCE = new DataCenterHelper();
    private volatile Location location;

    public static DataCenterHelper getInstance() {
        return INSTANCE;
    }

    /** The last location handed in by the locating code; null before any. */
    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
