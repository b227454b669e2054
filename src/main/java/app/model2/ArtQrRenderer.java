/*
 * Builds a decorative QR bitmap in several steps. It encodes text with QrMatrixWriter, turns the
 * dark modules into MyPoint objects and claims runs and blocks of neighbouring points as shapes.
 * It then paints a supplied image over each shape, each leftover point and the three corner
 * regions. State passes between steps through public fields, so the order in createQrBitmap
 * matters: collectDarkPoints sets moduleSize and the point maps, and classifyBeans sorts the bean
 * bitmaps and sets the hasType flags. groupPatternPoints reads those flags and fills the groups
 * and plainPoints, removeMatchedPoints prunes pointsByIndex, and drawPatterns reads groups,
 * shapes, regions and scale.
 */
package app.model2;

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
import com.ellano.lib_qrcode_leo.chf.MyPoint;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

import s4.ErrorCorrectionLevel;
import v3.BitMatrix;

/**
 * 创意二维码渲染器：将普通二维码矩阵转换为多种图案组合的装饰图像
 */
public class ArtQrRenderer {

    // ==================== 常量与配置 ====================
    public static final int FINDER_SIZE = 7;       // 定位点（3个角）的尺寸

    // ==================== 核心数据 ====================
    /** 二维码位矩阵 */
    public BitMatrix matrix;
    /** 二维码边长（模块数） */
    public int moduleSize;
    /** 缩放比例（每个模块的像素尺寸） */
    public int scale = 1;

    // ==================== 图案资源 ====================
    /** 定位点图像 */
    public Bitmap finderBitmap;
    /** 各类型图案图像列表 */
    public List<Bitmap> dataBitmaps = new ArrayList<>();
    /**
     * Each list receives, in classifyBeans, the bitmaps of beans with the matching type code; for
     * example, a type 32 bean lands in wide3x2Bitmaps. drawPatterns stretches each entry to the
     * shape's width and height in modules times scale. groupPatternPoints hands these same list
     * objects to PatternShape, so clearing one here also empties the list a shape still holds.
     */
    public List<Bitmap> single12Bitmaps = new ArrayList<>();
    public List<Bitmap> horizontal21Bitmaps = new ArrayList<>();
    public List<Bitmap> flat31Bitmaps = new ArrayList<>();
    public List<Bitmap> vertical13Bitmaps = new ArrayList<>();
    public List<Bitmap> bar41Bitmaps = new ArrayList<>();
    public List<Bitmap> bar14Bitmaps = new ArrayList<>();
    public List<Bitmap> wide3x2Bitmaps = new ArrayList<>();
    public List<Bitmap> tall2x3Bitmaps = new ArrayList<>();
    public List<Bitmap> square22Bitmaps = new ArrayList<>();
    /** 图案资源列表 */
    public List<ArtQrcodeBean> beans;

    // ==================== 点位数据 ====================
    /** 定位点区域外的所有黑点（暗色模块）坐标 */
    public List<MyPoint> darkPoints = new ArrayList<>();
    /** 所有普通点坐标（用于填充单个点图案） */
    public List<MyPoint> plainPoints = new ArrayList<>();
    /** 已匹配的图案点（用于去重） */
    public SparseArray<MyPoint> patternPoints = new SparseArray<>();
    /** 按图案分组的点集合（key: groupId, value: 点集合） */
    public ArrayMap<Integer, SparseArray<MyPoint>> groupedPoints = new ArrayMap<>();
    /** 组ID到图案形状的映射 */
    public ArrayMap<Integer, PatternShape> shapeByGroup = new ArrayMap<>();
    /** 以点索引（x*size+y）为key的所有点集合 */
    public SparseArray<MyPoint> pointsByIndex = new SparseArray<>();

    // ==================== 图案类型标识 ====================
    public boolean hasType12 = false;
    /**
     * classifyBeans sets these flags when at least one bean of that type is present.
     * groupPatternPoints only tries a shape whose flag is set. clearBitmapLists resets them.
     */
    public boolean hasType13 = false;
    public boolean hasType14 = false;
    public boolean hasType21 = false;
    public boolean hasType22 = false;
    public boolean hasType23 = false;
    public boolean hasType31 = false;
    public boolean hasType32 = false;
    public boolean hasType41 = false;

    // ==================== 区域定义 ====================
    /** 定位点区域（三个角：左上、右上、左下） */
    public RectF topLeftRegion = new RectF();
    /**
     * These rectangles are in module units. RectF.contains includes the left and top edges and
     * excludes the right and bottom ones, so each region covers 7 columns and 7 rows.
     */
    public RectF topRightRegion = new RectF();
    public RectF bottomLeftRegion = new RectF();

    // ==================== 临时变量（当前处理点的邻居） ====================
    public MyPoint currentPoint;
    /**
     * These are scratch neighbours, rewritten for every point groupPatternPoints visits, with y
     * growing downward. pointBelow1 to pointBelow3 are (x, y+1) to (x, y+3), and pointRight1 to
     * pointRight3 are (x+1, y) to (x+3, y). pointBelowDiag is (x+1, y+1), pointDiag2 is (x+1, y+2)
     * and pointRightBelow1 is (x+2, y+1). Each is null when pointsByIndex holds no point at that
     * cell.
     */
    public MyPoint pointBelow1, pointBelow2;      // 下方两个点
    public MyPoint pointRight1, pointRight2, pointRight3; // 右方三个点
    public MyPoint pointBelowDiag;               // 右下对角线点
    public MyPoint pointDiag2;                   // 右下第二点
    public MyPoint pointRightBelow1;             // 右方下方点
    public MyPoint pointBelow3;                  // 下方第三点

    // ==================== 位图生成 ====================
    /**
     * 生成创意二维码位图
     *
     * @param data            二维码数据内容
     * @param size            输出图像尺寸（像素）
     * @param isGenerateChart 是否裁剪掉二维码四周的空白
     * @param errorLevel      纠错级别
     * @param list            图案资源列表
     * @param isTransparent   是否透明背景
     * @return 生成的位图，失败返回 null
     */
    public Bitmap createQrBitmap(String data, int size, boolean isGenerateChart,
                                 ErrorCorrectionLevel errorLevel, List<ArtQrcodeBean> list,
                                 boolean isTransparent) throws WriterException, NullPointerException {

        // The error correction hint is added only when a level is given; otherwise QrMatrixWriter
        // falls back to level L. The character set hint makes Encoder.encode treat the text as
        // UTF-8.
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        if (errorLevel != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorLevel);
        }
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

        // Null or empty text returns null here, before encoding, so the writer's empty-contents
        // IllegalArgumentException is never reached from this method.
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        // 1. 生成未裁剪的二维码矩阵
        // Passing width and height 0 gives one cell per module plus a 4-cell margin, e.g.
        // 21 modules → 29×29.
        BitMatrix originalMatrix = new QrMatrixWriter()
                .encode(data, BarcodeFormat.QR_CODE, 0, 0, hints);
        // Without cropping, the margin cells stay in the matrix, and collectDarkPoints places
        // its three regions at the corners of the code inside that margin.
        matrix = isGenerateChart ? cropMatrix(originalMatrix) : originalMatrix;

        // 2. 提取所有黑点并按区域分类
        boolean valid = collectDarkPoints(matrix);
        // False means the matrix is not square or is 16 cells wide or less; nothing is drawn then.
        if (!valid) {
            return null;
        }

        // classifyBeans reads this field, so it must be set first; a null list makes beans.size()
        // throw NullPointerException there.
        this.beans = list;
        // 3. 计算缩放比例（最小单元格尺寸）
        int scale = size / moduleSize;
        if (size % moduleSize > 0) {
            scale++;
            size = scale * moduleSize; // 调整为整数倍
        }

        // 4. 将配置图案分类为各类型资源
        classifyBeans();

        // 5. 将剩余黑点按图案类型分组
        groupPatternPoints();

        // 6. 移除已匹配的图案点
        removeMatchedPoints();

        // 7. 创建画布并绘制
        Bitmap fullBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        // The canvas is the rounded size in both directions and uses ARGB_4444, which keeps 4 bits
        // per channel.
        Canvas canvas = new Canvas(fullBitmap);
        Paint paint = new Paint();
        // With the paint's default source-over mode a TRANSPARENT fill changes no pixels, so the
        // transparent option keeps whatever the new bitmap starts with, while white paints an
        // opaque background.
        if (isTransparent) {
            paint.setColor(Color.TRANSPARENT);
        } else {
            paint.setColor(Color.WHITE);
        }
        canvas.drawRect(0, 0, fullBitmap.getWidth(), fullBitmap.getHeight(), paint);

        // The field is only assigned after collectDarkPoints.
        this.scale = scale;

        // drawBitmap applies the paint's alpha to every image. Resetting to opaque white undoes
        // the zero alpha set for a transparent background, which would otherwise make every image
        // invisible.
        paint.setColor(Color.WHITE);
        // 绘制图案图形
        drawPatterns(canvas, paint, scale);

        // 8. 裁掉右侧和底部各一个模块宽度
        Bitmap finalBitmap = Bitmap.createBitmap(fullBitmap.getWidth() - scale,
                fullBitmap.getHeight() - scale, Bitmap.Config.ARGB_4444);
        // The copy is one module narrower and shorter. Drawing the full bitmap at 0,0 onto the
        // smaller canvas keeps its top-left part and clips the last module column and row; for
        // example, 522 pixels at scale 18 becomes 504.
        Canvas finalCanvas = new Canvas(finalBitmap);
        finalCanvas.drawBitmap(fullBitmap, 0, 0, null);

        return finalBitmap;
    }

    // ==================== 矩阵处理 ====================
    /**
     * 裁剪矩阵：移除周围全为0的边界
     */
    public final BitMatrix cropMatrix(BitMatrix original) {
        // The four values from i() are used as a column offset, a row offset and, after adding 1,
        // the output width and height. Each output cell (x, y) reads the original at the shifted
        // position.
        int[] bounds = original.i();
        int width = bounds[2] + 1;
        int height = bounds[3] + 1;
        BitMatrix cropped = new BitMatrix(width, height);
        cropped.c();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (original.get(bounds[0] + x, bounds[1] + y)) {
                    cropped.r(x, y);
                }
            }
        }
        return cropped;
    }

    /**
     * 绘制所有图案
     */
    public final void drawPatterns(Canvas canvas, Paint paint, int scale) {

        // 1. 绘制三个定位点
        Bitmap scaledFinder = Bitmap.createScaledBitmap(finderBitmap,
                FINDER_SIZE * scale, FINDER_SIZE * scale, true);
        canvas.drawBitmap(scaledFinder, topLeftRegion.left * scale, topLeftRegion.top * scale, paint);
        canvas.drawBitmap(scaledFinder, topRightRegion.left * scale, topRightRegion.top * scale, paint);
        canvas.drawBitmap(scaledFinder, bottomLeftRegion.left * scale, bottomLeftRegion.top * scale, paint);

        // 2. 绘制各类型图案组
        Random random = new Random();
        for (int i = 0; i < groupedPoints.size(); i++) {
            // 组 id
            int keyAt = groupedPoints.keyAt(i);
            // 组内点集合
            SparseArray<MyPoint> pointValueAt = groupedPoints.valueAt(i);
            // A group is skipped when its shape or image list is missing or empty. Its claimed
            // cells are not plain points either, so they stay background-coloured.
            PatternShape patternShape = shapeByGroup.get(keyAt);
            if (patternShape == null || patternShape.getBitmaps() == null || patternShape.getBitmaps().size() == 0) {
                continue;
            }
            // Each group entry is only the top-left point of one matched shape, keyed by its scan
            // index, so the loop below draws one image per shape, not per module. For example, a
            // 2×2 match at (4,6) draws one image covering columns 4 to 5 and rows 6 to 7.
            int groupSize = 0;
            if (pointValueAt != null) {
                groupSize = pointValueAt.size();
            }
            List<Bitmap> codeBitmaps = new ArrayList<>();
            for (int j = 0; j < patternShape.getBitmaps().size(); j++) {
                if (patternShape.getBitmaps().get(j) != null) {
                    Bitmap originalBitmap = patternShape.getBitmaps().get(j);
                    if (originalBitmap != null) {
                        // getWidth and getHeight return the size given to resize, in modules. The
                        // int cast applies before multiplying, so a 3×2 shape at scale 18 gets a
                        // 54×36 image.
                        Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, (int) patternShape.getWidth() * this.scale, (int) patternShape.getHeight() * this.scale, true);
                        codeBitmaps.add(bitmap);
                    }
                }
            }
            int imgIndex = 0;
            // 获取图片
            for (int j = 0; j < groupSize; j++) {
                MyPoint myPoint = pointValueAt.valueAt(j);
                if (myPoint != null) {
                    // With one image imgIndex stays 0; with several, each shape picks one at
                    // random.
                    if (codeBitmaps.size() > 1) {
                        imgIndex = random.nextInt(codeBitmaps.size());
                    }
                    Bitmap bitmap = codeBitmaps.get(imgIndex);
                    // 绘制图片
                    canvas.drawBitmap(bitmap, myPoint.x * this.scale, myPoint.y * this.scale, paint);
                }
            }
            // createScaledBitmap can hand back the source bitmap itself, so only images not found
            // in the shape's list are recycled. Recycling a source would break the bean's bitmap
            // for later renders.
            for (int j = 0; j < codeBitmaps.size(); j++) {
                if (!patternShape.getBitmaps().contains(codeBitmaps.get(j))) {
                    codeBitmaps.get(j).recycle();
                }
            }
        }

        // 3. 绘制普通点（数据点）
        if (dataBitmaps.size() == 0 || plainPoints.size() == 0) {
            return;
        }
        List<Bitmap> codeBitmaps = new ArrayList<>();
        for (int i = 0; i < dataBitmaps.size(); i++) {
            Bitmap originalBitmap = dataBitmaps.get(i);
            Bitmap bitmap = Bitmap.createScaledBitmap(originalBitmap, this.scale, this.scale, true);
            codeBitmaps.add(bitmap);
        }
        if (codeBitmaps.size() == 0) {
            return;
        }
        // 获取图片
        int size = plainPoints.size();
        int imgIndex = 0;
        for (int i = 0; i < size; i++) {
            MyPoint myPoint = plainPoints.get(i);
            if (myPoint != null) {
                if (codeBitmaps.size() > 1) {
                    imgIndex = random.nextInt(codeBitmaps.size());
                }
                Bitmap bitmap = codeBitmaps.get(imgIndex);
                // 绘制图片
                canvas.drawBitmap(bitmap, myPoint.x * this.scale, myPoint.y * this.scale, paint);
            }
        }
        // The same rule as above applies here: only scaled images not present in dataBitmaps are
        // recycled.
        for (int i = 0; i < codeBitmaps.size(); i++) {
            if (!dataBitmaps.contains(codeBitmaps.get(i))) {
                codeBitmaps.get(i).recycle();
            }
        }
    }

    // ==================== 点位处理 ====================
    /** 从二维码矩阵中提取所有黑点（暗色模块） */
    public final boolean collectDarkPoints(BitMatrix matrix) {
        // The matrix must be square and more than 16 cells across. Otherwise false is returned
        // before any state is touched, so fields from an earlier render remain.
        int width = matrix.n();
        int height = matrix.j();
        if (width != height || width <= 16) {
            return false;
        }
        // The moduleSize set here drives pointAt's bounds check, the keys in groupPatternPoints
        // and the scale in createQrBitmap. The maps are cleared so a second render starts fresh,
        // while plainPoints and the type flags are reset separately by clearBitmapLists.
        moduleSize = width;
        darkPoints.clear();
        pointsByIndex.clear();
        patternPoints.clear();
        groupedPoints.clear();
        shapeByGroup.clear();

        // 定义三个定位点区域
        int[] bounds = matrix.i();
        topLeftRegion.set(bounds[0], bounds[1], bounds[0] + FINDER_SIZE, bounds[1] + FINDER_SIZE);
        // The regions sit at the corners of the code's enclosing rectangle, so margin cells are
        // skipped. Example: a cropped width of 26 holds a code 25 wide, giving columns 18 to 24.
        topRightRegion.set(bounds[0] + bounds[2] - FINDER_SIZE, bounds[1], bounds[0] + bounds[2], bounds[1] + FINDER_SIZE);
        bottomLeftRegion.set(bounds[0], bounds[1] + bounds[3] - FINDER_SIZE, bounds[0] + FINDER_SIZE, bounds[1] + bounds[3]);

        // Columns are scanned left to right and each column top to bottom. The inner loop reuses
        // width as the row count, which the square check makes equal to height.
        for (int x = 0; x < width; x++) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("列" + x);
            for (int y = 0; y < width; y++) {
                boolean isDark = matrix.get(x, y);
                // The same MyPoint object goes into both pointsByIndex and darkPoints, so
                // setSelected during grouping is visible through either collection. Points inside
                // the three regions are dropped, so no shape or plain dot is drawn under a finder
                // image.
                MyPoint point = new MyPoint(x, y);
                if (isDark) {
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("[").append(y).append(",").append(x).append("]");
                    // 定位点区域内的点不计入
                    if (!isInRegion(topLeftRegion, point) &&
                            !isInRegion(topRightRegion, point) && !isInRegion(bottomLeftRegion, point)) {
                        // key = x * width + y
                        pointsByIndex.put(x * width + y, point);
                        darkPoints.add(point);
                    }
                }
            }
        }
        return true;
    }

    /**
     * 将黑点按相邻关系分组，识别出各类图案
     */
    public int groupPatternPoints() {
        // Each groupNN map stores only the top-left point of each match, keyed by the scan index
        // i. The matching pointsNN list stores every cell of every match, for example six entries
        // per 2×3 match.
        SparseArray<MyPoint> group12 = new SparseArray<>();       // 1×2 垂直
        SparseArray<MyPoint> group21 = new SparseArray<>();       // 2×1 水平
        SparseArray<MyPoint> group22 = new SparseArray<>();       // 2×2 方块
        SparseArray<MyPoint> group23 = new SparseArray<>();       // 2×3 竖长
        SparseArray<MyPoint> group32 = new SparseArray<>();       // 3×2 横宽
        SparseArray<MyPoint> group13 = new SparseArray<>();       // 1×3 垂直条
        SparseArray<MyPoint> group31 = new SparseArray<>();       // 3×1 水平条
        SparseArray<MyPoint> group41 = new SparseArray<>();       // 4×1 水平条
        SparseArray<MyPoint> group14 = new SparseArray<>();       // 1×4 垂直条

        List<MyPoint> points12 = new ArrayList<>();
        List<MyPoint> points21 = new ArrayList<>();
        List<MyPoint> points22 = new ArrayList<>();
        List<MyPoint> points23 = new ArrayList<>();
        List<MyPoint> points32 = new ArrayList<>();
        List<MyPoint> points13 = new ArrayList<>();
        List<MyPoint> points31 = new ArrayList<>();
        List<MyPoint> points41 = new ArrayList<>();
        List<MyPoint> points14 = new ArrayList<>();

        // Group ids start at 0 and rise by one for each non-empty group. They follow the order of
        // the blocks after the scan, which differs from the matching priority.
        Integer patternId = 0;
        int n = moduleSize;

        // This is a greedy scan in key order. For each unclaimed dark point, the first shape in
        // the chain whose flag is set and whose cells are all unclaimed dark points wins, and its
        // cells are marked selected. Shapes only extend right and down, and every point to the
        // left or above in the same column has already been visited, so the current point is the
        // top-left cell of any shape it starts.
        for (int i = 0; i < pointsByIndex.size(); i++) {
            MyPoint current = pointsByIndex.valueAt(i);
            currentPoint = current;
            // Skips points already claimed by an earlier shape.
            if (!isDarkPoint(currentPoint)) {
                continue;
            }
            // 获取当前点右方和下方的邻居点
            pointBelow1 = pointAt(currentPoint.x, currentPoint.y + 1);
            pointBelow2 = pointAt(currentPoint.x, currentPoint.y + 2);
            pointRight1 = pointsByIndex.get((currentPoint.x + 1) * n + currentPoint.y);
            pointBelowDiag = pointAt(currentPoint.x + 1, currentPoint.y + 1);
            pointRight2 = pointsByIndex.get((currentPoint.x + 2) * n + currentPoint.y);
            pointDiag2 = pointAt(currentPoint.x + 1, currentPoint.y + 2);
            pointRight3 = pointsByIndex.get((currentPoint.x + 3) * n + currentPoint.y);
            pointBelow3 = pointAt(currentPoint.x, currentPoint.y + 3);
            pointRightBelow1 = pointAt(currentPoint.x + 2, currentPoint.y + 1);

            // 尝试匹配 2×3 图案（优先级最高）
            if (hasType23 && isDarkPoint(pointBelow1) && isDarkPoint(pointBelow2) && isDarkPoint(pointRight1) &&
                    isDarkPoint(pointBelowDiag) && isDarkPoint(pointDiag2)) {
                currentPoint.setSelected(true);
                pointBelow1.setSelected(true);
                pointBelow2.setSelected(true);
                pointRight1.setSelected(true);
                pointBelowDiag.setSelected(true);
                pointDiag2.setSelected(true);
                group23.put(i, currentPoint);
                points23.add(currentPoint);
                points23.add(pointBelow1);
                points23.add(pointBelow2);
                points23.add(pointRight1);
                points23.add(pointBelowDiag);
                points23.add(pointDiag2);
            }
            // 尝试匹配 3×2 图案
            else if (hasType32 && isDarkPoint(pointBelow1) && isDarkPoint(pointRight1) &&
                    isDarkPoint(pointBelowDiag) && isDarkPoint(pointRight2) && isDarkPoint(pointRightBelow1)) {
                currentPoint.setSelected(true);
                pointBelow1.setSelected(true);
                pointRight1.setSelected(true);
                pointBelowDiag.setSelected(true);
                pointRight2.setSelected(true);
                pointRightBelow1.setSelected(true);
                group32.put(i, currentPoint);
                points32.add(currentPoint);
                points32.add(pointBelow1);
                points32.add(pointRight1);
                points32.add(pointBelowDiag);
                points32.add(pointRight2);
                points32.add(pointRightBelow1);
            }
            // 尝试匹配 2×2 图案
            else if (hasType22 && isDarkPoint(pointBelow1) && isDarkPoint(pointRight1) && isDarkPoint(pointBelowDiag)) {
                currentPoint.setSelected(true);
                pointBelow1.setSelected(true);
                pointRight1.setSelected(true);
                pointBelowDiag.setSelected(true);
                group22.put(i, currentPoint);
                points22.add(currentPoint);
                points22.add(pointBelow1);
                points22.add(pointRight1);
                points22.add(pointBelowDiag);
            }
            // 尝试匹配 1×4 图案
            else if (hasType14 && isDarkPoint(pointBelow1) && isDarkPoint(pointBelow2) && isDarkPoint(pointBelow3)) {
                currentPoint.setSelected(true);
                pointBelow1.setSelected(true);
                pointBelow2.setSelected(true);
                pointBelow3.setSelected(true);
                group14.put(i, currentPoint);
                points14.add(currentPoint);
                points14.add(pointBelow1);
                points14.add(pointBelow2);
                points14.add(pointBelow3);
            }
            // 尝试匹配 4×1 图案
            else if (hasType41 && isDarkPoint(pointRight1) && isDarkPoint(pointRight2) && isDarkPoint(pointRight3)) {
                currentPoint.setSelected(true);
                pointRight1.setSelected(true);
                pointRight2.setSelected(true);
                pointRight3.setSelected(true);
                group41.put(i, currentPoint);
                points41.add(currentPoint);
                points41.add(pointRight1);
                points41.add(pointRight2);
                points41.add(pointRight3);
            }
            // 尝试匹配 1×3 图案
            else if (hasType13 && isDarkPoint(pointBelow1) && isDarkPoint(pointBelow2)) {
                currentPoint.setSelected(true);
                pointBelow1.setSelected(true);
                pointBelow2.setSelected(true);
                group13.put(i, currentPoint);
                points13.add(currentPoint);
                points13.add(pointBelow1);
                points13.add(pointBelow2);
            }
            // 尝试匹配 3×1 图案
            else if (hasType31 && isDarkPoint(pointRight1) && isDarkPoint(pointRight2)) {
                currentPoint.setSelected(true);
                pointRight1.setSelected(true);
                pointRight2.setSelected(true);
                group31.put(i, currentPoint);
                points31.add(currentPoint);
                points31.add(pointRight1);
                points31.add(pointRight2);
            }
            // 尝试匹配 1×2 图案
            else if (hasType12 && isDarkPoint(pointBelow1)) {
                currentPoint.setSelected(true);
                pointBelow1.setSelected(true);
                group12.put(i, currentPoint);
                points12.add(currentPoint);
                points12.add(pointBelow1);
            }
            // 尝试匹配 2×1 图案
            else if (hasType21 && isDarkPoint(pointRight1)) {
                currentPoint.setSelected(true);
                pointRight1.setSelected(true);
                group21.put(i, currentPoint);
                points21.add(currentPoint);
                points21.add(pointRight1);
            }
            // 无匹配，归为普通点
            else {
                plainPoints.add(currentPoint);
            }
        }

        // 创建各组的 PatternShape 并缩放尺寸
        if (group32.size() != 0) {
            PatternShape shape32 = new PatternShape();
            shape32.setBitmaps(this.wide3x2Bitmaps);
            shape32.setType(32);
            shape32.setPoints(points32);
            shape32.resize(3.0f, 2.0f);
            shapeByGroup.put(patternId, shape32); // 对应TYPE_32常量
            groupedPoints.put(patternId, group32);
            patternId++;
        }

        if (group14.size() != 0) {
            PatternShape shape14 = new PatternShape();
            shape14.setBitmaps(this.bar14Bitmaps);
            shape14.setType(14);
            shape14.setPoints(points41);
            shape14.resize(1.0f, 4.0f);
            shapeByGroup.put(patternId, shape14);  // 对应TYPE_14常量
            groupedPoints.put(patternId, group14);
            patternId++;
        }

        if (group22.size() != 0) {
            PatternShape shape22 = new PatternShape();
            shape22.setBitmaps(this.square22Bitmaps);
            shape22.setType(22);
            shape22.setPoints(points22);
            shape22.resize(2.0f, 2.0f);
            shapeByGroup.put(patternId, shape22);  // 对应TYPE_22常量
            groupedPoints.put(patternId, group22);
            patternId++;
        }
        if (group12.size() != 0) {
            PatternShape shape12 = new PatternShape();
            shape12.setBitmaps(this.single12Bitmaps);
            shape12.setType(12);
            shape12.setPoints(points12);
            shape12.resize(1.0f, 2.0f);
            shapeByGroup.put(patternId, shape12);  // 对应TYPE_12常量
            groupedPoints.put(patternId, group12);
            patternId++;
        }
        if (group13.size() != 0) {
            PatternShape shape13 = new PatternShape();
            shape13.setBitmaps(this.vertical13Bitmaps);
            shape13.setType(13);
            shape13.setPoints(points13);
            shape13.resize(1.0f, 3.0f);
            shapeByGroup.put(patternId, shape13);  // 对应TYPE_13常量
            groupedPoints.put(patternId, group13);
            patternId++;
        }

        if (group31.size() != 0) {
            PatternShape shape31 = new PatternShape();
            shape31.setBitmaps(this.flat31Bitmaps);
            shape31.setType(31);
            shape31.setPoints(points31);
            shape31.resize(3.0f, 1.0f);
            shapeByGroup.put(patternId, shape31);   // 对应TYPE_31常量
            groupedPoints.put(patternId, group31);
            patternId++;
        }
        if (group21.size() != 0) {
            PatternShape shape21 = new PatternShape();
            shape21.setBitmaps(this.horizontal21Bitmaps);
            shape21.setType(21);
            shape21.setPoints(points21);
            shape21.resize(2.0f, 1.0f);
            shapeByGroup.put(patternId, shape21);  // 对应TYPE_21常量
            groupedPoints.put(patternId, group21);
            patternId++;
        }

        if (group41.size() != 0) {
            PatternShape shape41 = new PatternShape();
            shape41.setBitmaps(this.bar41Bitmaps);
            shape41.setType(41);
            shape41.setPoints(points41);
            shape41.resize(4.0f, 1.0f);
            shapeByGroup.put(patternId, shape41);  // 对应TYPE_41常量
            groupedPoints.put(patternId, group41);
            patternId++;
        }

        if (group23.size() != 0) {
            PatternShape shape23 = new PatternShape();
            shape23.setBitmaps(this.tall2x3Bitmaps);
            shape23.setType(23);
            shape23.setPoints(points23);
            shape23.resize(2.0f, 3.0f);
            shapeByGroup.put(patternId, shape23);   // 对应TYPE_23常量
            groupedPoints.put(patternId, group23);
        }

        // Returns the number of non-empty groups, from 0 to 9.
        return groupedPoints.size();
    }

    /** 判断点是否在指定区域内 */
    private MyPoint pointAt(int x, int y) {
        // Rejects only coordinates at or past moduleSize. Without the check, y = n would map to
        // key (x+1)·n, the top cell of the next column; for example, n 25, x 3, y 25 gives key
        // 100, which is point (4,0). Callers here only add positive offsets.
        return (x >= moduleSize || y >= moduleSize) ? null : pointsByIndex.get(x * moduleSize + y);
    }

    public final boolean isInRegion(RectF region, MyPoint point) {
        return region.contains(point.x, point.y);
    }

    /** 将传入的图案列表按类型分类到对应的资源列表中 */
    public final void classifyBeans() {
        // Resetting first keeps bitmaps and flags from a previous bean list out of this render.
        clearBitmapLists();

        for (int i = 0; i < beans.size(); i++) {
            ArtQrcodeBean bean = beans.get(i);
            // The finder image comes from the first bean only, whatever its type; an empty list
            // leaves finderBitmap null.
            if (i == 0) {
                finderBitmap = bean.getCodeEyeBitmap();
            }

            // Type codes read as columns then rows, so 32 is 3 wide and 2 tall. Code 11 means a
            // single module and sets no flag, and any other code matches no case, so that bean is
            // ignored.
            switch (bean.getType()) {
                case 11:
                    dataBitmaps.add(bean.getBitmap());
                    break;
                case 12:
                    single12Bitmaps.add(bean.getBitmap());
                    hasType12 = true;
                    break;
                case 13:
                    vertical13Bitmaps.add(bean.getBitmap());
                    hasType13 = true;
                    break;
                case 14:
                    bar14Bitmaps.add(bean.getBitmap());
                    hasType14 = true;
                    break;
                case 21:
                    horizontal21Bitmaps.add(bean.getBitmap());
                    hasType21 = true;
                    break;
                case 22:
                    square22Bitmaps.add(bean.getBitmap());
                    hasType22 = true;
                    break;
                case 23:
                    tall2x3Bitmaps.add(bean.getBitmap());
                    hasType23 = true;
                    break;
                case 31:
                    flat31Bitmaps.add(bean.getBitmap());
                    hasType31 = true;
                    break;
                case 32:
                    wide3x2Bitmaps.add(bean.getBitmap());
                    hasType32 = true;
                    break;
                case 41:
                    bar41Bitmaps.add(bean.getBitmap());
                    hasType41 = true;
                    break;
            }
        }
    }

    /** 清空所有图案资源列表和普通点 */
    public final void clearBitmapLists() {
        // Besides the image lists and flags, plainPoints is cleared here, which is why
        // classifyBeans must precede groupPatternPoints. The point maps and groups are cleared by
        // collectDarkPoints instead.
        finderBitmap = null;
        hasType12 = hasType13 = hasType14 = hasType21 = hasType22 = false;
        hasType23 = hasType31 = hasType32 = hasType41 = false;
        plainPoints.clear();
        dataBitmaps.clear();
        horizontal21Bitmaps.clear();
        single12Bitmaps.clear();
        flat31Bitmaps.clear();
        vertical13Bitmaps.clear();
        bar41Bitmaps.clear();
        bar14Bitmaps.clear();
        wide3x2Bitmaps.clear();
        tall2x3Bitmaps.clear();
        square22Bitmaps.clear();
    }

    /** 判断点是否为未被匹配的黑点 */
    public final boolean isDarkPoint(MyPoint point) {
        // A neighbour counts only if it exists, has not been claimed by an earlier match and is in
        // darkPoints. A missing cell comes back as null from pointAt or the map.
        return point != null && !point.isSelected() && darkPoints.contains(point);
    }

    /** 从原始点集合中移除已匹配图案的点 */
    public final void removeMatchedPoints() {
        // First each shape with a non-zero size has its listed points marked in patternPoints.
        // Those keys are then removed from pointsByIndex, leaving it with only the dark points no
        // shape lists.
        for (int i = 0; i < shapeByGroup.size(); i++) {
            PatternShape shape = shapeByGroup.valueAt(i);
            if (shape == null || shape.getWidth() == 0 || shape.getHeight() == 0) {
                continue;
            }
            collectShapePoints(shape);
        }

        // 倒序遍历，避免索引变化
        for (int key = pointsByIndex.size() - 1; key >= 0; key--) {
            // keyAt turns the index into the x*size+y key both maps share, and patternPoints.get
            // finds it only if collectShapePoints stored it.
            int pos = pointsByIndex.keyAt(key);
            MyPoint point = patternPoints.get(pos);
            if (point != null) {
                pointsByIndex.remove(pos);
            }
        }
    }

    // 收集形状中的所有点作为“已匹配点”
    public final void collectShapePoints(PatternShape shape) {
        // Each listed point is compared by equals with every entry of pointsByIndex, so the cost
        // is shape points times map entries. A match is stored under that entry's key, and
        // patternPoints is cleared only by collectDarkPoints.
        for (int i = 0; i < shape.getPoints().size(); i++) {
            for (int j = 0; j < pointsByIndex.size(); j++) {
                MyPoint point = shape.getPoints().get(i);
                if (point.equals(pointsByIndex.valueAt(j))) {
                    patternPoints.put(pointsByIndex.keyAt(j), pointsByIndex.valueAt(j));
                }
            }
        }
    }
}
