/*
 * A mutable holder for one session or sub-session row. Every value, times and flags included, is a
 * String that stays null until set.
 */
package apps.corbelbiz.owc.model;

/**
 * A session of the programme, or a sub-session of one.
 */
public class ProgramSession {

    /**
     * start_time, end_time and date are kept as text, so ordering or comparing sessions by time
     * needs parsing elsewhere.
     */
    String id, mainSessioniD, mainSession, name, start_time, end_time, description, venue, type, date, favorite, category, note, question, feedback, pdf;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMainSessioniD() {
        return mainSessioniD;
    }

    public void setMainSessioniD(String mainSessioniD) {
        this.mainSessioniD = mainSessioniD;
    }

    public String getMainSession() {
        return mainSession;
    }

    public void setMainSession(String mainSession) {
        this.mainSession = mainSession;
    }

    public String getName() {
        return name;
    }

    /**
     * name is this row's own title, separate from mainSession.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * favorite comes back as the raw text stored, not as a boolean.
     */
    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getCategory() {
        return category;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * question, note and feedback are separate texts; setting one leaves the others unchanged.
     */
    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getPdf() {
        return pdf;
    }

    /**
     * pdf is kept as the text it was set to; nothing here checks that it is a link.
     */
    public void setPdf(String pdf) {
        this.pdf = pdf;
    }
}
