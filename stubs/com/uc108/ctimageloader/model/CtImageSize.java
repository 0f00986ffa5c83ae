// Stand-in for the maker's image loader library: size in pixels of a loaded picture.
package com.uc108.ctimageloader.model;

public class CtImageSize {
    public int width;
    public int height;

    public CtImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
