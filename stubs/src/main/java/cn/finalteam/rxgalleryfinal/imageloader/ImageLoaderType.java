/* Stand-in for RxGalleryFinal's ImageLoaderType (not served on Maven Central). The picker
 * stand-in loads its thumbnails itself, so the choice has no effect. */
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE, PICASSO, FRESCO, UNIVERSAL
}
