/*
 * Extends Locatable with two shared int constants: WIDTH 100 and HEIGHT 200.
 */
package com.gallaza.constellation.components.interfaces.objectdescriptors;

public interface MapRepresentable extends Locatable {

    int WIDTH = 100;
    int HEIGHT = 200;
}
