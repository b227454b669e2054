/*
 * A Shape subclass that carries one matched group for the renderer: the images for its type, the
 * list of claimed cells and its type code. Shape.resize stores the width and height in modules and
 * calls onResize, which sets bounds to a rectangle from the origin. The renderer reads getWidth
 * and getHeight to size images, while draw, getOutline, equals and hashCode work on bounds.
 */
package app.model2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.shapes.Shape;

import com.leo.libqrcode.chf.MyPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PatternShape extends Shape {

    /**
     * Codes give columns then rows, so 23 is 2 wide and 3 tall, and they match the bean type
     * values the renderer sorts by.
     */
    public static final int TYPE_23 = 23;               // 竖宽 2列3行
    public static final int TYPE_32 = 32;               // 横宽 3列2行
    public static final int TYPE_41 = 41;               // 横长 4列1行
    public static final int TYPE_14 = 14;               // 竖长 1列4行
    public static final int TYPE_22 = 22;               // 双格 2列2行
    public static final int TYPE_31 = 31;               // 三横 3列1行
    public static final int TYPE_13 = 13;               // 三竖 1列3行
    public static final int TYPE_21 = 21;               // 二横 2列1行
    public static final int TYPE_12 = 12;               // 二竖 1列2行

    /**
     * setBitmaps stores the caller's list itself, so later changes to that list show here.
     */
    public List<Bitmap> bitmaps;
    public List<MyPoint> points = new ArrayList<>();

    public RectF bounds = new RectF();

    public int type;

    public int groupId;

    public final RectF getBounds() {
        return this.bounds;
    }

    @Override
    public void getOutline(Outline outline) {
        RectF bounds = getBounds();
        // Left and top round up and right and bottom round down, so the integer rectangle lies
        // inside bounds; for example, 0.5 to 3.5 becomes 1 to 3.
        outline.setRect((int) Math.ceil(bounds.left),
                (int) Math.ceil(bounds.top),
                (int) Math.floor(bounds.right),
                (int) Math.floor(bounds.bottom));
    }

    @Override
    public void onResize(float width, float height) {
        this.bounds.set(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawRect(bounds, paint);
    }

    @Override
    public PatternShape clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. bounds gets a new RectF so resizing a clone leaves
        // the original alone, while points and bitmaps stay shared.
        PatternShape shape = (PatternShape) super.clone();
        shape.bounds = new RectF(this.bounds);
        return shape;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), bounds);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (!super.equals(obj)) return false;
        PatternShape that = (PatternShape) obj;
        return Objects.equals(this.bounds, that.bounds);
    }

    public List<MyPoint> getPoints() {
        return this.points;
    }

    public void setPoints(List<MyPoint> points) {
        this.points = points;
    }

    public List<Bitmap> getBitmaps() {
        return this.bitmaps;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
