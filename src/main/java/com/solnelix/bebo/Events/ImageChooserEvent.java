package com.solnelix.bebo.Events;

import android.content.Intent;

/**
 * RESULT_OK is the only type. It carries the activity result's request code and data.
 */
public class ImageChooserEvent
{
    public static int RESULT_OK = 0;

    private int type;
    private int requestCode;
    private Intent data;

    public ImageChooserEvent(int type, int requestCode, Intent data)
    {
        this.type = type;
        this.requestCode = requestCode;
        this.data = data;
    }

    public int getType()
    {
        return type;
    }

    public int getRequestCode()
    {
        return requestCode;
    }

    public Intent getData()
    {
        return data;
    }
}
