package apps.corbelbiz.owc.model;

/**
 * A category or theme: its id and name.
 */
public class Category {

    /**
     * Both values are strings, null until set.
     */
    String id, name;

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
}
