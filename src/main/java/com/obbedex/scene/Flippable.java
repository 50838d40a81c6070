package com.obbedex.scene;

/** Marks an actor that is not drawn while its flip animation is running. */
public interface Flippable {
}
