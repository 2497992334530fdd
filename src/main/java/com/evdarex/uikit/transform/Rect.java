/*
 * An immutable area given by four edges, distinct from android.graphics.Rect, that a Parcel can
 * carry. Its values are floats in dp, not pixels.
 */
package com.evdarex.uikit.transform;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An area given by its four edges in dp, as margins from the left, top, right and bottom of the
 * screen; it travels in a Bundle.
 */
public class Rect implements Parcelable {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public Rect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Reads the floats in the order writeToParcel writes them: left, top, right, bottom. Changing
     * the order in one place but not the other swaps edges without any error.
     */
    protected Rect(Parcel in) {
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
    }

    @Override
    public int describeContents() {
        // The contents hold no file descriptors, so no flags are returned.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR field. It rebuilds a Rect through the Parcel
     * constructor, and newArray makes a typed array for unparcelling lists.
     */
    public static final Creator<Rect> CREATOR = new Creator<Rect>() {
        @Override
        public Rect createFromParcel(Parcel in) {
            return new Rect(in);
        }

        @Override
        public Rect[] newArray(int size) {
            return new Rect[size];
        }
    };
}
