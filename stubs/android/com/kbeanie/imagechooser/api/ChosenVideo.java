// Stand-in for the image-chooser library (not on Maven Central): a chosen video (used only as a type).
package com.kbeanie.imagechooser.api;

public class ChosenVideo {
}
