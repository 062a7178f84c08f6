// Stand-in for the image-chooser library (not on Maven Central): the listener for a chosen image or video.
package com.kbeanie.imagechooser.api;

public interface MediaChooserListener {
    void onImageChosen(ChosenImage image);

    void onVideoChosen(ChosenVideo video);

    void onError(String reason);
}
