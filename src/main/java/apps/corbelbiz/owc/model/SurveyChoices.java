/*
 * A mutable pair of a choice's id and its text, both Strings that start null.
 */
package apps.corbelbiz.owc.model;

/**
 * One choice of a feedback question.
 */
public class SurveyChoices {

    String id, choice;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }
}
