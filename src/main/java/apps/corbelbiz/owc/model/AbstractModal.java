/*
 * A plain holder for one abstract's texts, filled through setters; every field starts null and
 * nothing is checked.
 */
package apps.corbelbiz.owc.model;

/**
 * One abstract in the abstracts list.
 */
public class AbstractModal {

    /**
     * All five values are Strings, the id included, and each is returned exactly as set.
     */
    String id, heading, organisation, author, file;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getOrganisation() {
        return organisation;
    }

    public void setOrganisation(String organisation) {
        this.organisation = organisation;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }
}
