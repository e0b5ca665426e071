/*
 * A mutable holder for one notice; all its fields are Strings and start null.
 */
package apps.corbelbiz.owc.model;

/**
 * One notice in the notifications list.
 */
public class NotificationModel {

    /**
     * status holds "20" for an unread notice and "10" once it is read, as the notification tests
     * show; the list draws unread titles in black.
     */
    String id, title, content, date, time, status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
