/*
 * Turns text into a styled QR bitmap by covering runs of dark modules with caller-supplied shape
 * images. createBitmap encodes the text to a BitGrid and can trim its blank border. It then runs
 * the steps in a fixed order: buildPoints collects dark modules outside the three locator squares,
 * and parseBeans fills per-shape bitmap lists and switches from the beans. Next, classifyShapes
 * claims non-overlapping footprints from largest to smallest, and filterPoints drops the cells
 * listed in each group from the point map. drawCodes then paints the locator image, one picture
 * per shape anchor and one per leftover module, scaled by mScale. All working state lives in
 * public fields, so each call overwrites the previous call's results.
 */
package com.ellano.qrcodeapp.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.leo.libqrcode.chf.ArtQrcodeBean;

import correction.CorrectionLevel;
import matrix.BitGrid;
import writer.QrGridWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class ArtQrcodeRenderer {
    /**
     * Locator squares in module units, set by buildPoints; dark modules inside them are kept out
     * of shape matching and are covered by mLogoBitmap instead.
     */
    public RectF mLocatorTopLeft = new RectF();
    public RectF mLocatorTopRight = new RectF();
    public RectF mLocatorBottomLeft = new RectF();
    /**
     * Locator image, taken from the first bean in parseBeans and scaled to LOCATOR_SIZE by
     * LOCATOR_SIZE modules in drawCodes.
     */
    public Bitmap mLogoBitmap;
    /**
     * Cells near the current anchor in classifyShapes, found by offsets from it: mPointRight is
     * one row down, mPointBottom one column right, mPointLeftTop three rows down. Each is null
     * when that cell is white, inside a locator or beyond the grid.
     */
    public GridPoint mPointLeftTop;
    public GridPoint mPointAnchor;
    public GridPoint mPointRight;
    public GridPoint mPointRightBottom;
    public GridPoint mPointBottom;
    public GridPoint mPointDiagonal;
    public GridPoint mPointBottomLeft;
    public GridPoint mPointInnerRight;
    public GridPoint mPointInnerBottom;
    public GridPoint mPointInnerDiagonal;
    // 二维码每边的模块数，二维码的行列都等于 mCodeSize
    public int mCodeSize;
    /**
     * Dark modules outside the locators keyed by col * mCodeSize + row, so in a 21-module code
     * column 8, row 3 has key 171; ascending keys therefore run column by column, top to bottom.
     */
    public SparseArray<GridPoint> mDataPointsMap = new SparseArray<>();
    /**
     * Every point that went into mDataPointsMap, kept even after filterPoints removes some;
     * isAvailablePoint checks membership here.
     */
    public List<GridPoint> mEnabledPointList = new ArrayList<>();
    /**
     * Points that anchor no enabled shape; drawCodes paints them with normal bitmaps when any
     * exist. Every footprint offset leads to a larger key, so a point added here is never claimed
     * by a later anchor.
     */
    public List<GridPoint> mDataPointList = new ArrayList<>();

    /**
     * Keys of mDataPointsMap found in group point lists by collectShapePoints, which filterPoints
     * then removes from mDataPointsMap.
     */
    public SparseArray<GridPoint> mHiddenPointMap = new SparseArray<>();
    /**
     * Group index to that group's anchors, each keyed by the anchor's index in mDataPointsMap
     * during classifyShapes; the matching ArtGroup sits in mGroupRangeMap under the same index.
     */
    public ArrayMap<Integer, SparseArray<GridPoint>> mGroupedPoints = new ArrayMap<>();

    public BitGrid mBitMatrix;
    public List<ArtQrcodeBean> mArtQrcodeBeans;
    public static final int LOCATOR_SIZE = 7;

    /**
     * Pixels per module; createBitmap sets it before drawCodes, which sizes and places shape and
     * normal bitmaps with it.
     */
    public int mScale = 1;
    /**
     * Shape switches set by parseBeans when a bean of the matching type exists; classifyShapes
     * only tries a shape whose switch is on. hasCircleShape goes with type 23 and
     * mCornerPointBitmaps.
     */
    public boolean hasCircleShape = false;
    public boolean hasRoundShape = false;
    public boolean hasDiamondShape = false; // 横
    public boolean hasHeartShape = false; // 竖
    public boolean hasSquareShape = false;
    public boolean hasBarShape = false;
    public boolean hasCrossShape = false;
    public boolean hasDotShape = false;
    public boolean hasStarShape = false;

    /**
     * Images for type 23 beans, drawn over a block two modules wide and three tall.
     */
    public List<Bitmap> mCornerPointBitmaps = new ArrayList<>();
    // 圆形
    public List<Bitmap> mRoundBitmaps = new ArrayList<>();
    // 菱形
    public List<Bitmap> mDiamondBitmaps = new ArrayList<>();
    // 心形
    public List<Bitmap> mHeartBitmaps = new ArrayList<>();
    // 圆角正方形
    public List<Bitmap> mSquareBitmaps = new ArrayList<>();
    // 长条形
    public List<Bitmap> mBarBitmaps = new ArrayList<>();
    // 十字形
    public List<Bitmap> mCrossBitmaps = new ArrayList<>();
    // 点形
    public List<Bitmap> mDotBitmaps = new ArrayList<>();
    // 星形
    public List<Bitmap> mStarBitmaps = new ArrayList<>();
    // 普通图形
    public List<Bitmap> mNormalBitmaps = new ArrayList<>();


    /**
     * Group index to the ArtGroup holding that group's bitmaps, size and point list, filled by
     * classifyShapes only for shapes that found an anchor.
     */
    public ArrayMap<Integer, ArtGroup> mGroupRangeMap = new ArrayMap<>();

    /**
     * Returns null for empty content or for a grid that is not square or is 16 modules or fewer
     * wide; otherwise a square bitmap of about showWidth pixels. artQrcodeBeans must not be null,
     * since parseBeans reads its size.
     */
    public Bitmap createBitmap(String content, int showWidth, boolean isDeleteWhiteBorder, CorrectionLevel errorLevel,
                               List<ArtQrcodeBean> artQrcodeBeans, boolean whiteTransparent) throws WriterException,
            NullPointerException {
        Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
        if (errorLevel != null) {
            hst.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
        }
        hst.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        mBitMatrix = new QrGridWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hst);
        // Trimming changes the grid size, so it has to happen before buildPoints takes mCodeSize
        // from it.
        if (isDeleteWhiteBorder) {
            mBitMatrix = trimWhiteBorder(mBitMatrix);
        }
        boolean hasProperties = buildPoints(mBitMatrix);

        if (!hasProperties) {
            return null;
        }
        this.mArtQrcodeBeans = artQrcodeBeans;
        // 放大系数
        int scale = showWidth / mCodeSize;
        // 不能整除时放大系数加一，输出宽度取模块数的整数倍
        if (showWidth % mCodeSize > 0) {
            // Rounds the scale up and widens the output to whole modules: showWidth 500 with
            // mCodeSize 21 gives 23 remainder 17, so scale becomes 24 and showWidth 504. A
            // showWidth below mCodeSize still gives scale 1.
            scale++;
            showWidth = scale * mCodeSize;
        }

        // parseBeans sets the switches and lists that classifyShapes reads, and filterPoints walks
        // the groups classifyShapes built, so this order must hold.
        parseBeans();
        classifyShapes();
        filterPoints();

        Bitmap bmpNormal = Bitmap.createBitmap(showWidth, showWidth, Bitmap.Config.ARGB_4444);
        Canvas canvasNormal = new Canvas(bmpNormal);
        Paint paint = new Paint();

        // With TRANSPARENT the fill draws nothing visible and the background stays the new
        // bitmap's transparent pixels; white fills the whole square.
        if (whiteTransparent) {
            paint.setColor(Color.TRANSPARENT);
        } else {
            paint.setColor(Color.WHITE);
        }
        canvasNormal.drawRect(0, 0, bmpNormal.getWidth(), bmpNormal.getHeight(), paint);

        // drawCodes sizes shape and normal bitmaps from mScale rather than its scale argument, so
        // this assignment must come first.
        mScale = scale;
        //把点写入Canvas
        paint.setColor(Color.WHITE);
        drawCodes(canvasNormal, paint, scale);

        // Drops the last module column and row: at scale 24 a 504-pixel image becomes 480. In a
        // 21-module grid the top-right locator image starts at column 13 and spans 7 modules to
        // column 19, so column 20 is outside every locator image.
        Bitmap bmpTransparent = Bitmap.createBitmap(bmpNormal.getWidth() - scale, bmpNormal.getHeight() - scale,
                Bitmap.Config.ARGB_4444); // 裁掉右侧和底部一个模块的宽度
        Canvas canvasTransparent = new Canvas(bmpTransparent);
        final int left = 0;
        final int top = 0;
        canvasTransparent.drawBitmap(bmpNormal, left, top, null);
        return bmpTransparent;
    }

    /**
     * Copies the area from getContentBounds into a new grid at the origin: bounds[0] and bounds[1]
     * give the source offset, and the copy is bounds[2] + 1 by bounds[3] + 1 modules.
     */
    public final BitGrid trimWhiteBorder(BitGrid src) {
        int[] enclosingRectangle = src.getContentBounds();
        int outputWidth = enclosingRectangle[2] + 1;
        int outputHeight = enclosingRectangle[3] + 1;

        BitGrid trimmed = new BitGrid(outputWidth, outputHeight);
        trimmed.clear();
        for (int i = 0; i < outputWidth; i++) {
            for (int j = 0; j < outputHeight; j++) {
                if (src.get(i + enclosingRectangle[0], j + enclosingRectangle[1])) {
                    trimmed.set(i, j);
                }
            }
        }

        return trimmed;
    }

    /**
     * 绘制内容
     */
    public final void drawCodes(Canvas canvas, Paint paint, int scale) {
        // Draws the three locator images, then every shape group, then leftover single modules,
        // each at module column times scale for x and row times scale for y. Needs parseBeans and
        // classifyShapes to have filled mLogoBitmap, the group maps and mDataPointList.
        final boolean anti = true;

        // 三个定位点使用同一张图片，先缩放好
        Bitmap centralBitmap = mLogoBitmap;

        // One scaled copy serves all three locators, LOCATOR_SIZE * scale pixels square; at scale
        // 24 that is 168 pixels.
        Bitmap zoomedCentralBitmap = Bitmap.createScaledBitmap(centralBitmap, LOCATOR_SIZE * scale,
                LOCATOR_SIZE * scale, anti);
        canvas.drawBitmap(zoomedCentralBitmap, mLocatorTopLeft.left * scale, mLocatorTopLeft.top * scale, paint);
        canvas.drawBitmap(zoomedCentralBitmap, mLocatorTopRight.left * scale, mLocatorTopRight.top * scale, paint);
        canvas.drawBitmap(zoomedCentralBitmap, mLocatorBottomLeft.left * scale, mLocatorBottomLeft.top * scale, paint);

        Random r = new Random();
        List<Bitmap> shapeBitmaps;
        // Groups without an ArtGroup or without bitmaps are skipped, and their claimed cells are
        // not drawn at all.
        for (int i = 0; i < mGroupedPoints.size(); i++) {
            final Integer key = mGroupedPoints.keyAt(i);
            SparseArray<GridPoint> points = mGroupedPoints.valueAt(i);
            ArtGroup artGroup = mGroupRangeMap.get(key);
            if (artGroup == null || artGroup.getBitmaps() == null ||
                    artGroup.getBitmaps().size() == 0) {
                continue;
            }
            int pointCount = (points != null ? points.size() : 0);
            int pos = 0; // 图形数组最终随机取出的位置号
            // 按组内的点随机选取图形绘制
            shapeBitmaps = new ArrayList<>();
            for (int j = 0; j < artGroup.getBitmaps().size(); j++) {
                if (artGroup.getBitmaps().get(j) == null) {
                    continue;
                }
                Bitmap b = artGroup.getBitmaps().get(j);
                if (b == null) {
                    continue;
                }
                // Scales to the group size in pixels: getWidth 3 and getHeight 2 at mScale 24 give
                // a 72 by 48 image, drawn with its top-left corner on the anchor module.
                b = Bitmap.createScaledBitmap(artGroup.getBitmaps().get(j), artGroup.getWidth() * mScale, artGroup.getHeight() * mScale, true);
                shapeBitmaps.add(b);
            }
            for (int j = 0; j < pointCount; j++) {
                GridPoint point = points.valueAt(j);
                if (point == null) {
                    continue;
                }
                // With a single bitmap pos stays 0; otherwise each anchor gets a random pick, so
                // repeated renders of the same text can differ.
                if (shapeBitmaps.size() > 1) { // 大于 1 再用随机数
                    pos = r.nextInt(shapeBitmaps.size());
                }
                canvas.drawBitmap(shapeBitmaps.get(pos), point.getCol() * mScale, point.getRow() * mScale, paint);
            }
            // The scaled copies serve only this group and are recycled once it is drawn.
            for (int j = 0; j < shapeBitmaps.size(); j++) {
                shapeBitmaps.get(j).recycle();
            }
        }
        // Leftover modules are skipped when there are no normal bitmaps or no leftover points.
        if (mNormalBitmaps.size() == 0 || mDataPointList.size() == 0) {
            return;
        }
        int pointListCount = mDataPointList.size();

        List<Bitmap> codeBitmaps = new ArrayList<>();
        for (int i = 0; i < mNormalBitmaps.size(); i++) {
            Bitmap b = mNormalBitmaps.get(i);
            // Each normal bitmap is resized to exactly one module, mScale pixels square.
            Bitmap bitmap = Bitmap.createScaledBitmap(b, mScale, mScale, true);
            codeBitmaps.add(bitmap);
        }
        if (codeBitmaps.size() == 0) {
            new StringBuilder().append("codeBitmaps.size() == ").append(codeBitmaps.size());
            return;
        }
        int pos = 0; // 图形数组最终随机取出的位置号
        for (int i = 0; i < pointListCount; i++) {
            GridPoint point = mDataPointList.get(i);
            if (point == null) {
                continue;
            }
            if (codeBitmaps.size() > 1) { // 大于 1 再用随机数
                pos = r.nextInt(codeBitmaps.size());
            }
            canvas.drawBitmap(codeBitmaps.get(pos), point.getCol() * mScale, point.getRow() * mScale, paint);
        }
        for (int i = 0; i < codeBitmaps.size(); i++) {
            codeBitmaps.get(i).recycle();
        }
    }

    /**
     * Resets the grid state and records every dark module outside the locators. Returns false and
     * leaves the old state when the grid is not square or is too small: 21 by 21 passes, 16 by 16
     * fails because 16 <= 7 * 2 + 2.
     */
    public final boolean buildPoints(BitGrid bitMatrix) {
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        if (width != height || width <= LOCATOR_SIZE * 2 + 2) { // 只支持宽、高相等并且宽度大于 16
            return false;
        }
        mCodeSize = width;
        mDataPointsMap.clear();
        mEnabledPointList.clear();
        mLocatorTopLeft.set(0, 0, LOCATOR_SIZE, LOCATOR_SIZE);
        // In a 21-module grid the top-right square spans columns 13 to 20 and rows 0 to 6, and the
        // bottom-left one mirrors it. RectF.contains treats right and bottom as exclusive, so the
        // top-left square covers columns and rows 0 to 6.
        mLocatorTopRight.set(mCodeSize - LOCATOR_SIZE - 1, 0, mCodeSize, LOCATOR_SIZE);
        mLocatorBottomLeft.set(0, mCodeSize - LOCATOR_SIZE - 1, LOCATOR_SIZE, mCodeSize);

        // 逐列遍历，收集所有黑色的点
        for (int col = 0; col < width; col++) {
            new StringBuilder("列" + col);
            for (int row = 0; row < height; row++) {
                boolean same = bitMatrix.get(col, row);
                GridPoint point = new GridPoint(col, row);
                if (same) {
                    new StringBuilder().append("[").append(row).append(",").append(col).append("]");

                    // 得排除三个定位点的区域
                    if (!isInside(mLocatorTopLeft, point)
                            && !isInside(mLocatorTopRight, point)
                            && !isInside(mLocatorBottomLeft, point)) {
                        // The key col * width + row equals the one getGridPoint builds from row +
                        // col * mCodeSize, and both collections get the same GridPoint object.
                        mDataPointsMap.put(col * width + row, point);
                        mEnabledPointList.add(point); // 记录所有可用点，后面处理图形分割依据
                    }
                }
            }
        }
        return true;
    }

    /**
     * 分组收集图形类型
     */
    public int classifyShapes() {
        // Walks mDataPointsMap in ascending key order, and every neighbour offset is zero or
        // positive, so an anchor is always the top-left cell of its footprint. Claimed or absent
        // cells cannot join a shape, so footprints never overlap. A cell that anchors nothing goes
        // to mDataPointList. Returns the number of groups built.
        List<GridPoint> starPoints = new ArrayList<>();// 星形集合
        List<GridPoint> dotPoints = new ArrayList<>();// 点形集合
        List<GridPoint> squarePoints = new ArrayList<>();// 圆角方形集合
        List<GridPoint> cornerPointPoints = new ArrayList<>();// 角点图形集合
        List<GridPoint> crossPoints = new ArrayList<>();// 十字形集合
        List<GridPoint> barPoints = new ArrayList<>();// 长条形集合
        List<GridPoint> diamondPoints = new ArrayList<>();// 菱形集合
        List<GridPoint> heartPoints = new ArrayList<>();// 心形集合
        List<GridPoint> roundPoints = new ArrayList<>();// 圆形集合

        // key 为点集的索引，value 为图形的锚点，普通点不存放
        SparseArray<GridPoint> starMap = new SparseArray<>();// 星形的
        SparseArray<GridPoint> squareMap = new SparseArray<>();// 方形的
        SparseArray<GridPoint> cornerPointMap = new SparseArray<>();// 角点图形的
        SparseArray<GridPoint> crossMap = new SparseArray<>();// 十字形的
        SparseArray<GridPoint> barMap = new SparseArray<>();// 长条形的
        SparseArray<GridPoint> dotMap = new SparseArray<>();// 点状的
        SparseArray<GridPoint> diamondMap = new SparseArray<>();// 菱形的
        SparseArray<GridPoint> heartMap = new SparseArray<>();// 心形
        SparseArray<GridPoint> roundMap = new SparseArray<>();// 圆形


        Integer groupIndex = 0;

        // 先匹配占点多的图形，再匹配占点少的
        for (int i = 0; i < mDataPointsMap.size(); i++) {
            // A selected cell was claimed by an earlier anchor's footprint and is passed over.
            mPointAnchor = mDataPointsMap.valueAt(i);
            if (!isAvailablePoint(mPointAnchor)) {
                continue;
            }
            // Offsets as (rows down, columns right): mPointRight (1,0), mPointRightBottom (2,0),
            // mPointBottom (0,1), mPointDiagonal (1,1), mPointBottomLeft (0,2), mPointInnerRight
            // (2,1), mPointInnerBottom (0,3), mPointLeftTop (3,0), mPointInnerDiagonal (1,2).
            // getGridPoint takes the row first.
            mPointRight = getGridPoint(mPointAnchor.getRow() + 1, mPointAnchor.getCol());
            mPointRightBottom = getGridPoint(mPointAnchor.getRow() + 2, mPointAnchor.getCol());
            mPointBottom = getGridPoint(mPointAnchor.getRow(), mPointAnchor.getCol() + 1);

            mPointDiagonal = getGridPoint(mPointAnchor.getRow() + 1, mPointAnchor.getCol() + 1);
            mPointBottomLeft = getGridPoint(mPointAnchor.getRow(), mPointAnchor.getCol() + 2);
            mPointInnerRight = getGridPoint(mPointAnchor.getRow() + 2, mPointAnchor.getCol() + 1);
            mPointInnerBottom = getGridPoint(mPointAnchor.getRow(), mPointAnchor.getCol() + 3);
            mPointLeftTop = getGridPoint(mPointAnchor.getRow() + 3, mPointAnchor.getCol());
            mPointInnerDiagonal = getGridPoint(mPointAnchor.getRow() + 1, mPointAnchor.getCol() + 2);

            // Footprints in rows by columns: circle 3 by 2, round 2 by 3, square 2 by 2, heart 4
            // by 1, diamond 1 by 4, cross 3 by 1, bar 1 by 3, star 2 by 1, dot 1 by 2; each also
            // needs its switch from parseBeans.
            boolean isCircleShape = hasCircleShape && isAvailablePoint(mPointRight) && isAvailablePoint(mPointRightBottom) && isAvailablePoint(mPointBottom) && isAvailablePoint(mPointDiagonal) && isAvailablePoint(mPointInnerRight);
            boolean isRoundShape = hasRoundShape && isAvailablePoint(mPointRight) && isAvailablePoint(mPointBottom) && isAvailablePoint(mPointDiagonal) && isAvailablePoint(mPointBottomLeft) && isAvailablePoint(mPointInnerDiagonal);
            boolean isRoundSquareShape = hasSquareShape && isAvailablePoint(mPointRight) && isAvailablePoint(mPointBottom) && isAvailablePoint(mPointDiagonal);
            boolean isHeartShape = hasHeartShape && isAvailablePoint(mPointRight) && isAvailablePoint(mPointRightBottom) && isAvailablePoint(mPointLeftTop);
            boolean isDiamondShape = hasDiamondShape && isAvailablePoint(mPointBottom) && isAvailablePoint(mPointBottomLeft) && isAvailablePoint(mPointInnerBottom);
            boolean isCrossShape = hasCrossShape && isAvailablePoint(mPointRight) && isAvailablePoint(mPointRightBottom);
            boolean isBarShape = hasBarShape && isAvailablePoint(mPointBottom) && isAvailablePoint(mPointBottomLeft);
            boolean isStarShape = hasStarShape && isAvailablePoint(mPointRight);
            boolean isDotShape = hasDotShape && isAvailablePoint(mPointBottom);


            // Tests run from six cells down to two, and the first match wins: a lone 2 by 2 dark
            // block with circle, square and dot all enabled becomes a square, not a dot.
            if (isCircleShape) {
                // Selecting every claimed cell makes isAvailablePoint reject it for later anchors.
                mPointAnchor.setSelected(true);
                mPointRight.setSelected(true);
                mPointRightBottom.setSelected(true);
                mPointBottom.setSelected(true);
                mPointDiagonal.setSelected(true);
                mPointInnerRight.setSelected(true);

                // The anchor index goes into the map drawCodes iterates, and all six cells go into
                // the list that the ArtGroup later receives.
                cornerPointMap.put(i, mPointAnchor);
                cornerPointPoints.add(mPointAnchor);
                cornerPointPoints.add(mPointRight);
                cornerPointPoints.add(mPointRightBottom);
                cornerPointPoints.add(mPointBottom);
                cornerPointPoints.add(mPointDiagonal);
                cornerPointPoints.add(mPointInnerRight);

                continue;
            }
            if (isRoundShape) {
                mPointAnchor.setSelected(true);
                mPointRight.setSelected(true);
                mPointBottom.setSelected(true);
                mPointDiagonal.setSelected(true);
                mPointBottomLeft.setSelected(true);
                mPointInnerDiagonal.setSelected(true);

                roundMap.put(i, mPointAnchor);
                roundPoints.add(mPointAnchor);
                roundPoints.add(mPointRight);
                roundPoints.add(mPointBottom);
                roundPoints.add(mPointDiagonal);
                roundPoints.add(mPointBottomLeft);
                roundPoints.add(mPointInnerDiagonal);

                continue;
            }

            if (isRoundSquareShape) {
                mPointAnchor.setSelected(true);
                mPointRight.setSelected(true);
                mPointBottom.setSelected(true);
                mPointDiagonal.setSelected(true);

                squareMap.put(i, mPointAnchor);
                squarePoints.add(mPointAnchor);
                squarePoints.add(mPointRight);
                squarePoints.add(mPointBottom);
                squarePoints.add(mPointDiagonal);

                continue;
            }
            if (isHeartShape) {
                mPointAnchor.setSelected(true);
                mPointRight.setSelected(true);
                mPointRightBottom.setSelected(true);
                mPointLeftTop.setSelected(true);

                heartMap.put(i, mPointAnchor);
                heartPoints.add(mPointAnchor);
                heartPoints.add(mPointRight);
                heartPoints.add(mPointRightBottom);
                heartPoints.add(mPointLeftTop);
                continue;
            }
            if (isDiamondShape) {
                mPointAnchor.setSelected(true);
                mPointBottom.setSelected(true);
                mPointBottomLeft.setSelected(true);
                mPointInnerBottom.setSelected(true);

                diamondMap.put(i, mPointAnchor);
                diamondPoints.add(mPointAnchor);
                diamondPoints.add(mPointBottom);
                diamondPoints.add(mPointBottomLeft);
                diamondPoints.add(mPointInnerBottom);
                continue;
            }


            if (isCrossShape) {
                mPointAnchor.setSelected(true);
                mPointRight.setSelected(true);
                mPointRightBottom.setSelected(true);

                crossMap.put(i, mPointAnchor);
                crossPoints.add(mPointAnchor);
                crossPoints.add(mPointRight);
                crossPoints.add(mPointRightBottom);
                continue;
            }

            if (isBarShape) {
                mPointAnchor.setSelected(true);
                mPointBottom.setSelected(true);
                mPointBottomLeft.setSelected(true);

                barMap.put(i, mPointAnchor);
                barPoints.add(mPointAnchor);
                barPoints.add(mPointBottom);
                barPoints.add(mPointBottomLeft);
                continue;
            }
            if (isStarShape) {
                mPointAnchor.setSelected(true);
                mPointRight.setSelected(true);
                starMap.put(i, mPointAnchor);
                starPoints.add(mPointAnchor);
                starPoints.add(mPointRight);
                continue;
            }
            if (isDotShape) {
                mPointAnchor.setSelected(true);
                mPointBottom.setSelected(true);
                dotMap.put(i, mPointAnchor);
                dotPoints.add(mPointAnchor);
                dotPoints.add(mPointBottom);
                continue;
            }
            // No enabled shape fits from this anchor, so it is drawn as a single normal module.
            mDataPointList.add(mPointAnchor);
        }

        // Each shape with anchors becomes a group. Its type repeats the code parseBeans matched
        // for its bitmap list, and setSize gets the footprint's columns, then its rows.
        if (roundMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mRoundBitmaps);
            artGroup.setType(32);
            artGroup.setPoints(roundPoints);
            artGroup.setSize(3, 2);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, roundMap);
            groupIndex++;
        }

        if (heartMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mHeartBitmaps);
            artGroup.setType(14);
            artGroup.setPoints(diamondPoints);
            artGroup.setSize(1, 4);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, heartMap);
            groupIndex++;
        }


        if (squareMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mSquareBitmaps);
            artGroup.setType(22);
            artGroup.setPoints(squarePoints);
            artGroup.setSize(2, 2);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, squareMap);
            groupIndex++;
        }


        if (starMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mStarBitmaps);
            artGroup.setType(12);
            artGroup.setPoints(starPoints);
            artGroup.setSize(1, 2);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, starMap);
            groupIndex++;
        }
        if (crossMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mCrossBitmaps);
            artGroup.setType(13);
            artGroup.setPoints(crossPoints);
            artGroup.setSize(1, 3);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, crossMap);
            groupIndex++;
        }
        if (barMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mBarBitmaps);
            artGroup.setType(31);
            artGroup.setPoints(barPoints);
            artGroup.setSize(3, 1);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, barMap);
            groupIndex++;
        }
        if (dotMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mDotBitmaps);
            artGroup.setType(21);
            artGroup.setPoints(dotPoints);
            artGroup.setSize(2, 1);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, dotMap);
            groupIndex++;
        }
        if (diamondMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mDiamondBitmaps);
            artGroup.setType(41);
            artGroup.setPoints(diamondPoints);
            artGroup.setSize(4, 1);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, diamondMap);
            groupIndex++;
        }
        if (cornerPointMap.size() != 0) {
            ArtGroup artGroup = new ArtGroup();
            artGroup.setBitmaps(mCornerPointBitmaps);
            artGroup.setType(23);
            artGroup.setPoints(cornerPointPoints);
            artGroup.setSize(2, 3);
            mGroupRangeMap.put(groupIndex, artGroup);
            mGroupedPoints.put(groupIndex, cornerPointMap);
        }

        // One entry per shape that found an anchor, at most nine.
        return mGroupedPoints.size();
    }

    /**
     * A cell can join a shape only if it exists, is unclaimed and is an enabled point; contains
     * compares by identity, since GridPoint does not override equals.
     */
    public final boolean isAvailablePoint(GridPoint point) {
        if (point == null || point.isSelected()) {
            return false;
        }
        return mEnabledPointList.contains(point);
    }

    public final boolean isInside(RectF area, GridPoint point) {
        return area.contains(point.getCol(), point.getRow());
    }

    /**
     * Returns the dark, non-locator point at that cell, or null. The bounds check catches offsets
     * past the last row or column, and callers never pass negative offsets.
     */
    private GridPoint getGridPoint(int row, int col) {
        if (row >= mCodeSize || col >= mCodeSize) {
            return null;
        }
        return mDataPointsMap.get(row + col * mCodeSize);
    }

    /**
     * Rebuilds the shape switches and bitmap lists after clearParsedData. Bean types other than
     * the ten listed are ignored, and several beans of one type give that shape several images to
     * pick from at random.
     */
    public final void parseBeans() {
        clearParsedData();
        for (int i = 0; i < mArtQrcodeBeans.size(); i++) {
            ArtQrcodeBean bean = mArtQrcodeBeans.get(i);
            // Only the first bean's eye bitmap is used for the locators; an empty bean list leaves
            // mLogoBitmap null.
            if (i == 0) { // 定位点图片
                mLogoBitmap = bean.getCodeEyeBitmap();
            }
            switch (bean.getType()) {
                case 11: // 普通
                    mNormalBitmaps.add(bean.getBitmap());
                    break;

                case 21:// 点
                    hasDotShape = true;
                    mDotBitmaps.add(bean.getBitmap());
                    break;
                case 12: // 星形
                    hasStarShape = true;
                    mStarBitmaps.add(bean.getBitmap());
                    break;
                case 13: // 十字形
                    hasCrossShape = true;
                    mCrossBitmaps.add(bean.getBitmap());
                    break;
                case 14: // 心形
                    hasHeartShape = true;
                    mHeartBitmaps.add(bean.getBitmap());
                    break;
                case 22: // 圆角方形
                    hasSquareShape = true;
                    mSquareBitmaps.add(bean.getBitmap());
                    break;
                case 23:
                    hasCircleShape = true;
                    mCornerPointBitmaps.add(bean.getBitmap());
                    break;
                case 32: // 圆形
                    hasRoundShape = true;
                    mRoundBitmaps.add(bean.getBitmap());
                    break;
                case 41: // 菱形
                    hasDiamondShape = true;
                    mDiamondBitmaps.add(bean.getBitmap());
                    break;
                case 31: // 长条形
                    hasBarShape = true;
                    mBarBitmaps.add(bean.getBitmap());
                    break;
            }
        }

    }

    /**
     * Removes from mDataPointsMap every cell listed by a group whose size is non-zero, using
     * mHiddenPointMap to hold the keys found.
     */
    public final void filterPoints() {
        // 收集需要过滤的点
        for (int i = 0; i < mGroupRangeMap.size(); i++) {
            ArtGroup artGroup = mGroupRangeMap.valueAt(i);
            if (artGroup == null || artGroup.getWidth() == 0 || artGroup.getHeight() == 0) {
                continue;
            }
            collectShapePoints(artGroup);
        }
        // Walking from the last index keeps the indices not yet visited valid while entries are
        // removed.
        for (int i = mDataPointsMap.size() - 1; i >= 0; i--) {
            int index = mDataPointsMap.keyAt(i);
            GridPoint point = mHiddenPointMap.get(index);
            if (point != null) {
                mDataPointsMap.remove(index);
            }
        }
    }

    /**
     * For each listed point, scans the whole map for that same object and records its key, so the
     * cost is the list length times the map size.
     */
    public final void collectShapePoints(ArtGroup artGroup) {
        for (int i = 0; i < artGroup.getPoints().size(); i++) {
            GridPoint point = artGroup.getPoints().get(i);
            for (int j = 0; j < mDataPointsMap.size(); j++) { //从存在的map中收集这些point的key
                if (point.equals(mDataPointsMap.valueAt(j))) {
                    mHiddenPointMap.put(mDataPointsMap.keyAt(j), mDataPointsMap.valueAt(j));
                }
            }
        }
    }

    /**
     * 清理上次解析所用的数据内容
     */
    public final void clearParsedData() {
        // Leaves mDataPointsMap and mEnabledPointList to buildPoints, and keeps mArtQrcodeBeans,
        // which parseBeans reads right after this.
        mLogoBitmap = null;
        mDataPointList.clear();
        mGroupedPoints.clear();
        mGroupRangeMap.clear();
        mHiddenPointMap.clear();
        hasCircleShape = false;
        hasRoundShape = false;
        hasDiamondShape = false;
        hasHeartShape = false;
        hasSquareShape = false;
        hasBarShape = false;
        hasCrossShape = false;
        hasDotShape = false;
        hasStarShape = false;
        mNormalBitmaps.clear();
        mDotBitmaps.clear();
        mStarBitmaps.clear();
        mBarBitmaps.clear();
        mCrossBitmaps.clear();
        mDiamondBitmaps.clear();
        mHeartBitmaps.clear();
        mRoundBitmaps.clear();
        mCornerPointBitmaps.clear();
        mSquareBitmaps.clear();
    }
}
