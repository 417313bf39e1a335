// Stand-in for the NineGridView library's ImageInfo: one picture of a nine-grid (thumbnail and
// full-size url, original size, and the app's file type).
package com.lzy.ninegrid;

public class ImageInfo {
    public String thumbnailUrl;
    public String bigImageUrl;
    public int imageViewHeight;
    public int imageViewWidth;
    public String filetype;
}
