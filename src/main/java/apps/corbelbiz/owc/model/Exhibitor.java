/*
 * A mutable holder for one exhibitor, filled by MyScannedExhibitors from the JSON keys of the same
 * names.
 */
package apps.corbelbiz.owc.model;

/**
 * One exhibitor in the exhibitors list.
 */
public class Exhibitor {

    /**
     * All six values are Strings: logo and pic are kept as the text given, and a field never set
     * stays null.
     */
    String id, name, logo, address, pic, booth;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBooth() {
        return booth;
    }

    public void setBooth(String booth) {
        this.booth = booth;
    }
}
