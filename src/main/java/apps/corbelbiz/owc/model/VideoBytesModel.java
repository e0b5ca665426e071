/*
 * A mutable holder for a video's texts and its list of Delegate entries, each null until set.
 */
package apps.corbelbiz.owc.model;

import java.util.ArrayList;

/**
 * One video of the multimedia list, with its speakers.
 */
public class VideoBytesModel {

    String title, description, video, image;
    ArrayList<Delegate> arrayList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<Delegate> getArrayList() {
        return arrayList;
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to that list show through
     * getArrayList.
     */
    public void setArrayList(ArrayList<Delegate> arrayList) {
        this.arrayList = arrayList;
    }
}
