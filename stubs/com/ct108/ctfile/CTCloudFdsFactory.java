// Stand-in for the maker's cloud file SDK: gives the one file store client.
package com.ct108.ctfile;

public class CTCloudFdsFactory {
    private static CTCloudFds instance;

    public static synchronized CTCloudFds getCTCloudFdsInstance() {
        if (instance == null) {
            instance = new CTCloudFds();
        }
        return instance;
    }
}
