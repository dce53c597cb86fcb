/* Stand-in for RxGalleryFinal's MediaBean (not served on Maven Central): one picked picture. */
package cn.finalteam.rxgalleryfinal.bean;

public class MediaBean {
    private String originalPath;
    private String thumbnailBigPath;

    /** The picked file itself. */
    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** A reduced JPEG copy of the picture (the file itself when "original" was chosen). */
    public String getThumbnailBigPath() {
        return thumbnailBigPath;
    }

    public void setThumbnailBigPath(String thumbnailBigPath) {
        this.thumbnailBigPath = thumbnailBigPath;
    }
}
