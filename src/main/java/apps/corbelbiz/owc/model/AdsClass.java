package apps.corbelbiz.owc.model;

/**
 * One banner: the picture shown in a screen's ad slot and the link a tap opens.
 */
public class AdsClass {

    String imagelink, weblink;

    /**
     * Both values are fixed at construction; there are no setters.
     */
    public AdsClass(String imagelink, String weblink) {
        this.imagelink = imagelink;
        this.weblink = weblink;
    }

    public String getImagelink() {
        return imagelink;
    }

    public String getWeblink() {
        return weblink;
    }
}
