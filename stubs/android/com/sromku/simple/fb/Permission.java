// Stand-in for the simple-fb library (not on Maven Central): Facebook permissions and their type.
package com.sromku.simple.fb;

public class Permission {
    public enum Type {
        READ,
        PUBLISH
    }
}
