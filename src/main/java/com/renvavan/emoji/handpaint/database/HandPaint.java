package com.renvavan.emoji.handpaint.database;

import java.io.Serializable;

/**
 * One sticker of a hand-paint package (table "SDKer"). Two stickers are equal when their ids are,
 * so the recent list finds a stored copy of a sticker.
 */
public class HandPaint implements Serializable {

    private Long id;
    private Long categoryId;
    private String imagePath;
    private String imageValue;

    public HandPaint() {
    }

    public HandPaint(Long id, Long categoryId, String imagePath, String imageValue) {
        this.id = id;
        this.categoryId = categoryId;
        this.imagePath = imagePath;
        this.imageValue = imageValue;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageValue() {
        return imageValue;
    }

    public void setImageValue(String imageValue) {
        this.imageValue = imageValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HandPaint that = (HandPaint) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
