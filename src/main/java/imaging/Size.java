/*
 * An immutable width and height pair with area ordering, fit tests and aspect-preserving scaling,
 * all in integer math, so results truncate.
 */
package imaging;

import androidx.annotation.NonNull;

public class Size implements Comparable<Size> {

    public final int width, height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Orders by area only, so 640x480 and 480x640 compare as 0 while equals says they differ.
     */
    @Override
    public int compareTo(@NonNull Size other) {
        int res = 0;
        int a = height * width;
        int b = other.height * other.width;
        if (b < a) res = 1;
        else if (b > a) res = -1;
        return res;
    }

    public boolean fits(Size o) {
        return (width <= o.width && height <= o.height);
    }

    public Size transpose() {
        return new Size(height, width);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        Size o = (Size) obj;
        return width == o.width && height == o.height;
    }

    /**
     * Multiplies before dividing: 640x480 with scale(2,3) gives 426x320.
     */
    public Size scale(int f, int d) {
        return new Size(width * f / d, height * f / d);
    }

    // Keeps the aspect ratio and grows or shrinks until s is fully covered.
    public Size scaleToCover(Size s) {
        // Compares aspect ratios by cross-multiplying, with no division; 4x3 against 1920x1080
        // gives 5760 on the right, takes the first branch and returns 1920x1440.
        return (width * s.height <= s.width * height)
                ? new Size(s.width, height * s.width / width)
                : new Size(width * s.height / height, s.height);
    }

    // Keeps the aspect ratio and grows or shrinks until it fits inside s.
    public Size scaleToFitIn(Size s) {
        // Uses the same test reversed: 4x3 inside 1920x1080 takes the second branch and returns
        // 1440x1080.
        return (width * s.height >= s.width * height)
                ? new Size(s.width, height * s.width / width)
                : new Size(width * s.height / height, s.height);
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
