/*
 * Holds a serializable drawing transform made of a float scale, integer x and y offsets, an
 * integer rotate value and the floats rotate_x and rotate_y. The default constructor gives scale 1
 * with every other value 0. toString hashes all six values into an MD5 string, so two transforms
 * with equal values produce equal strings.
 */
package com.solnelix.bebo.Drawing;

import com.solnelix.bebo.Utils.Misc;

import java.io.Serializable;

public class ChattyTransform implements Serializable
{
    float scale;
    int offset_x;
    int offset_y;
    int rotate;
    float rotate_x;
    float rotate_y;

    public ChattyTransform()
    {
        scale  = 1;
        offset_x = 0;
        offset_y = 0;
        rotate = 0;
        rotate_x = 0;
        rotate_y = 0;
    }

    public ChattyTransform(float scale, int offset_x, int offset_y, int rotate, float rotate_x, float rotate_y)
    {
        this.scale = scale;
        this.offset_x = offset_x;
        this.offset_y = offset_y;
        this.rotate = rotate;
        this.rotate_x = rotate_x;
        this.rotate_y = rotate_y;
    }

    public float getRotate_y()
    {
        return rotate_y;
    }

    public void setRotate_y(float rotate_y)
    {
        this.rotate_y = rotate_y;
    }

    public float getRotate_x()
    {
        return rotate_x;
    }

    public void setRotate_x(float rotate_x)
    {
        this.rotate_x = rotate_x;
    }

    public int getRotate()
    {
        return rotate;
    }

    public void setRotate(int rotate)
    {
        this.rotate = rotate;
    }

    public int getOffset_x()
    {
        return offset_x;
    }

    public void setOffset_x(int offset_x)
    {
        this.offset_x = offset_x;
    }

    public int getOffset_y()
    {
        return offset_y;
    }

    public void setOffset_y(int offset_y)
    {
        this.offset_y = offset_y;
    }

    public float getScale()
    {
        return scale;
    }

    public void setScale(float scale)
    {
        this.scale = scale;
    }

    /**
     * Sets both offsets through their individual setters.
     */
    public void setOffset(int x, int y)
    {
        setOffset_x(x);
        setOffset_y(y);
    }

    @Override
    public String toString()
    {
        // md5 of all transform values
        return Misc.stringToMd5("" + getScale() + "_" + getOffset_x() + "_" + getOffset_y() + "_" + getRotate() + "_" + getRotate_x() + "_" + getRotate_y());
    }
}
