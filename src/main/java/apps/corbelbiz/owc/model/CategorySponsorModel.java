package apps.corbelbiz.owc.model;

import java.util.ArrayList;

/**
 * A sponsor or award category with its sponsors or awards.
 */
public class CategorySponsorModel {

    String name;
    ArrayList<SponsorModel> sponsor;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the list itself, not a copy, so a caller's changes show here. It is null until
     * setSponsor is called.
     */
    public ArrayList<SponsorModel> getSponsor() {
        return sponsor;
    }

    public void setSponsor(ArrayList<SponsorModel> sponsor) {
        this.sponsor = sponsor;
    }
}
