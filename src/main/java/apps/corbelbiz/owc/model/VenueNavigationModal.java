/*
 * A mutable holder for a named place; all four values are Strings that start null.
 */
package apps.corbelbiz.owc.model;

/**
 * One place of the venue, with its position on the map.
 */
public class VenueNavigationModal {

    /**
     * latitude and longitude are text, so a map needs them parsed to numbers first.
     */
    String id, name, latitude, longitude;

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

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
