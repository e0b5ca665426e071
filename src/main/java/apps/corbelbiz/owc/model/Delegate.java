/*
 * A mutable holder for one person's listing fields. All of them are Strings, set one at a time and
 * null until set.
 */
package apps.corbelbiz.owc.model;

/**
 * A delegate or speaker as the lists and profiles show them.
 */
public class Delegate {

    /**
     * The block flags are kept as text, not booleans, so readers compare their string values
     * themselves.
     */
    String id, sessionId, name, designation, company, image, fcmid, block_chat, block_appointment;

    public String getId() {
        return id;
    }

    /**
     * Nothing here trims or checks the id; whatever the setter got is what getId returns.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFcmid() {
        return fcmid;
    }

    public void setFcmid(String fcmid) {
        this.fcmid = fcmid;
    }

    /**
     * Returns the raw flag text; an unset flag is null, not an empty string.
     */
    public String getBlock_chat() {
        return block_chat;
    }

    public void setBlock_chat(String block_chat) {
        this.block_chat = block_chat;
    }

    public String getBlock_appointment() {
        return block_appointment;
    }

    public void setBlock_appointment(String block_appointment) {
        this.block_appointment = block_appointment;
    }
}
