/*
 * A serializable holder of an avatar background's tile template string, with its width and height.
 * Plain getters and setters with no checks, so unset sizes stay 0 and the template stays null.
 */
package com.solnelix.bebo.Models;

import java.io.Serializable;

/**
 * Tile template of an avatar's background, with its size in SVG units.
 */
public class AvatarBackgroundModel implements Serializable {

    private int width;
    private int height;
    private String template;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }
}
