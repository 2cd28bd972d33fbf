// Stand-in for Mojang's com.mojang.math.Transformation: only the members this mod calls.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Transformation {
    private final Vector3f translation, scale;
    private final Quaternionf leftRotation, rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation != null ? translation : new Vector3f();
        this.leftRotation = leftRotation != null ? leftRotation : new Quaternionf();
        this.scale = scale != null ? scale : new Vector3f(1, 1, 1);
        this.rightRotation = rightRotation != null ? rightRotation : new Quaternionf();
    }

    public static Transformation identity() { return new Transformation(null, null, null, null); }

    public Vector3f getTranslation() { return new Vector3f(translation); }

    public Quaternionf getLeftRotation() { return new Quaternionf(leftRotation); }

    public Vector3f getScale() { return new Vector3f(scale); }

    public Quaternionf getRightRotation() { return new Quaternionf(rightRotation); }
}
