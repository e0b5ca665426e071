package apps.corbelbiz.owc.drawer;

/**
 * One row of the home screen's drawer: the title AdapterDrawer dispatches on, and a value shown beside it.
 */
public class ItemsOfDrawer {

    /**
     * Fixed at construction. The title is also the key AdapterDrawer matches, so renaming it
     * changes behaviour.
     */
    private final String title, value;

    public ItemsOfDrawer(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
