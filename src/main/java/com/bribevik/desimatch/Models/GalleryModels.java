/*
 * Plain holder for one gallery entry: its id and its image, both kept as strings.
 */
package com.bribevik.desimatch.Models;

public class GalleryModels {
    private String id, image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
