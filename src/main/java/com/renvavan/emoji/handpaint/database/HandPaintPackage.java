package com.renvavan.emoji.handpaint.database;

import java.io.Serializable;

/**
 * One hand-paint package (table "SDKer_Cat"), as PackageImporter fills it from the package's
 * c.json: description holds the icon path, zipPath the banner path, sortIndex the sticker count
 * and coverPath the description text. A new package is enabled (shown in the keyboard); preset
 * marks the bundled packages of old databases.
 */
public class HandPaintPackage implements Serializable {

    private Long id;
    private String name;
    private String description;
    private String zipPath;
    private int sortIndex;
    private String coverPath;
    private int version;
    private long updateTime;
    private int type;
    private boolean preset;
    private boolean enabled = true;

    public HandPaintPackage() {
    }

    public HandPaintPackage(Long id, String name, String description, String zipPath,
            int sortIndex, String coverPath, int version, long updateTime, int type,
            boolean preset, boolean enabled) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.zipPath = zipPath;
        this.sortIndex = sortIndex;
        this.coverPath = coverPath;
        this.version = version;
        this.updateTime = updateTime;
        this.type = type;
        this.preset = preset;
        this.enabled = enabled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getZipPath() {
        return zipPath;
    }

    public void setZipPath(String zipPath) {
        this.zipPath = zipPath;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean getPreset() {
        return preset;
    }

    public void setPreset(boolean preset) {
        this.preset = preset;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
