/*
 * A mutable holder for one agenda row. Every value is a String set one at a time, and any field
 * left unset stays null.
 */
package apps.corbelbiz.owc.model;

/**
 * One row of a day's agenda: an appointment between two delegates, a to-do or a favourite session.
 */
public class AppointModel {

    /**
     * Every value, ids and statuses included, is kept as text, so callers parse or compare it
     * themselves.
     */
    String id, date, from, to, remarks, location, delegate_id, name, badge, company, b2b_status, note, seminar_name, seminar_venue, img_link;
    /**
     * type is public as well as having a getter and setter, so code may read or write it directly.
     */
    public String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getType() {
        return type;
    }

    /**
     * Calling this and assigning the public field are the same write.
     */
    public void setType(String type) {
        this.type = type;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDelegate_id() {
        return delegate_id;
    }

    /**
     * delegate_id is stored apart from id, so a row carries both its own id and a delegate's.
     */
    public void setDelegate_id(String delegate_id) {
        this.delegate_id = delegate_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * The status comes back exactly as set, with no mapping to a fixed set of values.
     */
    public String getB2b_status() {
        return b2b_status;
    }

    public void setB2b_status(String b2b_status) {
        this.b2b_status = b2b_status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSeminar_name() {
        return seminar_name;
    }

    public void setSeminar_name(String seminar_name) {
        this.seminar_name = seminar_name;
    }

    public void setSeminar_venue(String seminar_venue) {
        this.seminar_venue = seminar_venue;
    }

    public String getImg_link() {
        return img_link;
    }

    public void setImg_link(String img_link) {
        this.img_link = img_link;
    }
}
