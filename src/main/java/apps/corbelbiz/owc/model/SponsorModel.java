/*
 * Holds the text fields of one sponsor entry: id, name, website, image, date and an award
 * description. The three filled constructors set different subsets and the empty one sets none.
 * Any field a constructor skips stays null until its setter is called, and the getters return the
 * stored strings as they are.
 */
package apps.corbelbiz.owc.model;

public class SponsorModel {

    String id,sponsor_name,sponsor_website,sponsor_image,sponsor_date,award_description;

    /**
     * Leaves award_description null. The fifth argument is the date.
     */
    public SponsorModel(String id, String sponsor_name, String sponsor_website, String sponsor_image, String sponsor_date) {
        this.id = id;
        this.sponsor_name = sponsor_name;
        this.sponsor_website = sponsor_website;
        this.sponsor_image = sponsor_image;
        this.sponsor_date = sponsor_date;
    }

    /**
     * Sets only name, website and image. The id, date and award description fields are left null.
     */
    public SponsorModel(String sponsor_name, String sponsor_website, String sponsor_image) {
        this.id = id;
        this.sponsor_name = sponsor_name;
        this.sponsor_website = sponsor_website;
        this.sponsor_image = sponsor_image;

    }

    /**
     * Watch the argument order: award_description comes before sponsor_date here, while in the
     * five-argument form the fifth string is the date.
     */
    public SponsorModel(String id, String sponsor_name, String sponsor_website, String sponsor_image, String award_description, String sponsor_date) {
        this.id = id;
        this.sponsor_name = sponsor_name;
        this.sponsor_website = sponsor_website;
        this.sponsor_image = sponsor_image;
        this.award_description = award_description;
        this.sponsor_date = sponsor_date;
    }

    /**
     * Leaves every field null, for objects filled one setter at a time.
     */
    public SponsorModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSponsor_name() {
        return sponsor_name;
    }

    public void setSponsor_name(String sponsor_name) {
        this.sponsor_name = sponsor_name;
    }

    public String getSponsor_website() {
        return sponsor_website;
    }

    public void setSponsor_website(String sponsor_website) {
        this.sponsor_website = sponsor_website;
    }

    public String getSponsor_image() {
        return sponsor_image;
    }

    public void setSponsor_image(String sponsor_image) {
        this.sponsor_image = sponsor_image;
    }

    public String getAward_description() {
        return award_description;
    }

    public void setAward_description(String award_description) {
        this.award_description = award_description;
    }

    public String getSponsor_date() {
        return sponsor_date;
    }

    public void setSponsor_date(String sponsor_date) {
        this.sponsor_date = sponsor_date;
    }
}
