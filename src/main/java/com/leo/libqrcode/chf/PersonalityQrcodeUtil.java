/*
 * Renders a QR code as an image in which dark modules are covered by picture tiles the caller
 * supplies. createArtBitmap encodes the content with ZXing, optionally crops the quiet zone, and
 * records the dark modules outside the three finder patterns. It then greedily groups those
 * modules into 2x3, 3x2, 2x2, 1x4, 4x1, 1x3, 3x1, 1x2 and 2x1 blocks (columns by rows), trying
 * only the block types the caller's beans ask for. Each block type found becomes a PatternShape
 * paired by index with the origin cells of its blocks. drawPicture then paints the finder-pattern
 * image, a random tile per block and single-cell tiles for leftover modules. The steps share
 * instance fields and must run in the order createArtBitmap calls them, so calls on one instance
 * must not overlap.
 */
package com.leo.libqrcode.chf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.util.SparseArray;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import app.model2.PatternShape;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

public class PersonalityQrcodeUtil {


  /**
   * Beans from the latest call; judgeRule reads their rules and bitmaps, and takes the
   * finder-pattern image from the first bean only.
   */
  private List<ArtQrcodeBean> artQrcodeBeans;
  private BitMatrix matrix;
  /**
   * A QR finder pattern spans 7 modules each way; this sizes the three locator rectangles in
   * module units.
   */
  private static final int LOCATOR_WIDTH = 7;
  /**
   * Finder-pattern areas in module coordinates, set by formatBitMatrix; drawPicture multiplies
   * their left and top by the cell size to place the eye image.
   */
  private RectF leftLocator = new RectF();
  private RectF rightLocator = new RectF();
  private RectF bottomLocator = new RectF();
  private Bitmap codeEyeBitmap;
  /**
   * Side length of the square matrix in modules; it is both the key stride of codeElements and the
   * divisor that turns the requested pixel size into a cell size.
   */
  private int codeNumPerLine;
  /**
   * Dark modules outside the finder patterns, keyed x * codeNumPerLine + y, so key plus 1 is the
   * cell below and key plus codeNumPerLine is the cell to the right. In a 22-wide matrix, cell (3,
   * 5) has key 71.
   */
  private SparseArray<MyPoint> codeElements = new SparseArray<>();
  /**
   * Same cells as codeElements in insertion order; containt tests membership here.
   */
  private List<MyPoint> codeElementList = new ArrayList<>();
  /**
   * Cells that fit none of the enabled blocks; drawPicture paints them with rule-11 tiles.
   */
  private List<MyPoint> singleCodeElementList = new ArrayList<>();
  /**
   * Cells that searchfRect removes from codeElements because they belong to a found block.
   */
  private SparseArray<MyPoint> outElements = new SparseArray<>();
  /**
   * Maps the shared shape index to the origin cells of that shape's blocks; SHAPES uses the same
   * index as its key.
   */
  ArrayMap<Integer, SparseArray<MyPoint>> allRects = new ArrayMap<>();
  /**
   * Scratch fields for getAllRects: the cell under test and its neighbours as (column, row)
   * offsets from it: 1=(0,+1), 2=(0,+2), 3=(+1,0), 4=(+1,+1), 5=(+2,0), 6=(+1,+2), 7=(+3,0),
   * 8=(0,+3), 9=(+2,+1).
   */
  private MyPoint currentPoint;
  private MyPoint neighbor1;
  private MyPoint neighbor2;
  private MyPoint neighbor3;
  private MyPoint neighbor4;
  private MyPoint neighbor5;
  private MyPoint neighbor6;
  private MyPoint neighbor7;
  private MyPoint neighbor8;
  private MyPoint neighbor9;
  /**1个code多长*/
  private int codeUnit = 1;


  /**
   * Set by judgeRule when a bean carries the matching rule; getAllRects only tries a block type
   * whose flag is set. Rule 11 has no flag because it never forms a block.
   */
  private boolean isAddType23 = false;
  private boolean isAddType32 = false;
  private boolean isAddType41 = false;
  private boolean isAddType14 = false;
  private boolean isAddType22 = false;
  private boolean isAddType31 = false;
  private boolean isAddType13 = false;
  private boolean isAddType21 = false;
  private boolean isAddType12 = false;
  /**
   * Tile bitmaps per rule, filled by judgeRule and handed to the matching PatternShape. Rule
   * numbers read as width then height in cells, so 23 is 2 wide and 3 tall.
   */
  private List<Bitmap> fileType23List = new ArrayList<>();
  private List<Bitmap> fileType32List = new ArrayList<>();
  private List<Bitmap> fileType41List = new ArrayList<>();
  private List<Bitmap> fileType14List = new ArrayList<>();
  private List<Bitmap> fileType22List = new ArrayList<>();
  private List<Bitmap> fileType31List = new ArrayList<>();
  private List<Bitmap> fileType13List = new ArrayList<>();
  private List<Bitmap> fileType21List = new ArrayList<>();
  private List<Bitmap> fileType12List = new ArrayList<>();
  /**
   * Single-cell tiles, drawn on each cell left in singleCodeElementList.
   */
  private List<Bitmap> fileType11List = new ArrayList<>();

  /**
   * PatternShapes keyed by the running index from getAllRects; formatBitMatrix clears them on each
   * call.
   */
  ArrayMap<Integer, PatternShape> SHAPES = new ArrayMap<>();

  /**
   * Returns null for empty content or for a matrix that is not square or is at most 16 modules
   * wide. judgeRule must run first because it sets the flags getAllRects reads, and getAllRects
   * builds the SHAPES that searchfRect and drawPicture use.
   */
  public Bitmap createArtBitmap(String content, int size, boolean deleteWhite, ErrorCorrectionLevel level,
      List<ArtQrcodeBean> list, boolean white) throws WriterException, NullPointerException {
    Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
    if (level != null) {
      hints.put(EncodeHintType.ERROR_CORRECTION, level);
    }
    hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");

    if (TextUtils.isEmpty(content)) {
      return null;
    }
    // The matrix is encoded on every call from the given content, level and deleteWhite.
    matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
    if (deleteWhite) {
      matrix = deleteWhite(matrix);
    }
    if (!formatBitMatrix(matrix)) {
      return null;
    }

    artQrcodeBeans = list;
    // Cell size in pixels, rounded up so each module gets a whole number of pixels; size is then
    // widened to an exact multiple. Example: size 500 with 22 modules gives 22 remainder 16, so
    // realSize becomes 23 and size becomes 506.
    int realSize = size / this.codeNumPerLine;
    if (size % this.codeNumPerLine > 0) {
      realSize++;
      size = realSize * this.codeNumPerLine;
    }
    judgeRule();
    getAllRects();
    searchfRect();
    // ARGB_4444 keeps an alpha channel, which the transparent background option needs.
    Bitmap resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(resultBitmap);
    Paint paint = new Paint();
    // A transparent fill leaves the new bitmap's clear pixels unchanged; otherwise the canvas is
    // filled white.
    if (white) {
      paint.setColor(Color.TRANSPARENT);
    } else {
      paint.setColor(Color.WHITE);
    }
    canvas.drawRect(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight(), paint);
    // codeUnit is overwritten with the pixel cell size here.
    codeUnit = realSize;
    // Canvas.drawBitmap applies the paint's alpha, so the paint is reset to opaque white. Left
    // transparent, every tile would be drawn invisible.
    paint.setColor(Color.WHITE);
    drawPicture(canvas, paint, realSize);
    // Copies all but the last cell column and row. With deleteWhite, these are the extra empty
    // column and row that deleteWhite adds; in the example above, 506 pixels become 483.
    Bitmap saveBitmap = Bitmap
        .createBitmap(resultBitmap.getWidth() - realSize, resultBitmap.getHeight() - realSize,
            Bitmap.Config.ARGB_4444);
    Canvas canvas1 = new Canvas(saveBitmap);
    canvas1.drawBitmap(resultBitmap, 0, 0, null);
    return saveBitmap;
  }

  /**
   * Rebuilds the per-rule tile lists and flags from artQrcodeBeans after clearFile resets them.
   * Beans with an unknown rule are ignored. Several beans with the same rule add several tiles,
   * and drawPicture picks among them at random.
   */
  private void judgeRule() {
    clearFile();
    for (int i = 0; i < artQrcodeBeans.size(); i++) {
      ArtQrcodeBean artQrcodeBean = artQrcodeBeans.get(i);
      if (i == 0) {
        codeEyeBitmap = artQrcodeBean.getCodeEyeBitmap();
      }
      switch (artQrcodeBean.getRule()) {
        case 23:
          isAddType23 = true;
          fileType23List.add(artQrcodeBean.getBitmap());
          break;
        case 32:
          isAddType32 = true;
          fileType32List.add(artQrcodeBean.getBitmap());
          break;
        case 41:
          fileType41List.add(artQrcodeBean.getBitmap());
          isAddType41 = true;
          break;
        case 14:
          fileType14List.add(artQrcodeBean.getBitmap());
          isAddType14 = true;
          break;
        case 22:
          isAddType22 = true;
          fileType22List.add(artQrcodeBean.getBitmap());
          break;
        case 31:
          fileType31List.add(artQrcodeBean.getBitmap());
          isAddType31 = true;
          break;
        case 13:
          fileType13List.add(artQrcodeBean.getBitmap());
          isAddType13 = true;
          break;
        case 21:
          fileType21List.add(artQrcodeBean.getBitmap());
          isAddType21 = true;
          break;
        case 12:
          fileType12List.add(artQrcodeBean.getBitmap());
          isAddType12 = true;
          break;
        case 11:
          fileType11List.add(artQrcodeBean.getBitmap());
          break;
        default:
          break;
      }
    }
  }

  /**
   * Resets everything judgeRule fills, plus the single-cell list that getAllRects appends to, so
   * values from an earlier call do not carry over.
   */
  private void clearFile() {
    codeEyeBitmap = null;
    isAddType23 = false;
    isAddType32 = false;
    isAddType41 = false;
    isAddType14 = false;
    isAddType22 = false;
    isAddType31 = false;
    isAddType13 = false;
    isAddType21 = false;
    isAddType12 = false;
    singleCodeElementList.clear();
    fileType11List.clear();
    fileType21List.clear();
    fileType12List.clear();
    fileType31List.clear();
    fileType13List.clear();
    fileType41List.clear();
    fileType14List.clear();
    fileType32List.clear();
    fileType23List.clear();
    fileType22List.clear();
  }

  /**
   * 根据bitmap矩阵获取有效的点的mapping
   */
  private boolean formatBitMatrix(BitMatrix bitMatrix) {
    // A non-square or small matrix is rejected before any state is touched, so the fields keep the
    // previous call's results. On success the method sets codeNumPerLine, clears all per-call
    // collections and records the dark modules.
    int matrixHeight = bitMatrix.getHeight();
    int matrixWidth = bitMatrix.getWidth();
    if (matrixHeight != matrixWidth || matrixHeight <= 16) {
      return false;
    }
    this.codeNumPerLine = matrixWidth;
    codeElements.clear();
    codeElementList.clear();
    outElements.clear();
    allRects.clear();
    SHAPES.clear();
    // RectF.contains includes left and top but excludes right and bottom. The locator rects
    // therefore cover the 7 cells of each finder pattern in each direction.
    int[] enclosing = bitMatrix.getEnclosingRectangle();
    // getEnclosingRectangle returns left, top, width and height of the dark area, so right and
    // bottom here lie one past the last dark module.
    int codeLeft = enclosing[0];
    int codeTop = enclosing[1];
    int codeRight = enclosing[0] + enclosing[2];
    int codeBottom = enclosing[1] + enclosing[3];
    leftLocator.set(codeLeft, codeTop, codeLeft + LOCATOR_WIDTH, codeTop + LOCATOR_WIDTH);
    rightLocator
        .set(codeRight - LOCATOR_WIDTH, codeTop, codeRight, codeTop + LOCATOR_WIDTH);
    bottomLocator
        .set(codeLeft, codeBottom - LOCATOR_WIDTH, codeLeft + LOCATOR_WIDTH,
            codeBottom);
    String str = "";
    // x is the column and y the row; columns outer and rows inner match the column-major key
    // layout that getAllRects relies on.
    for (int x = 0; x < matrixWidth; x++) {
      str = "列" + x;
      String str3 = "point";
      for (int y = 0; y < matrixWidth; y++) {
        boolean isSet = bitMatrix.get(x, y);
        MyPoint Mypoint = new MyPoint(x, y);
        if (isSet) {
          String str2 = "[" + y + "," + x + "]";
          // Finder-pattern modules stay out of codeElements because drawPicture covers those areas
          // with the eye image.
          if (isElementInRect(leftLocator, Mypoint) || isElementInRect(rightLocator, Mypoint)
              || isElementInRect(bottomLocator, Mypoint)) {
            str3 = str3 + str2;
          } else {
            codeElements.put(x * matrixWidth + y, Mypoint);
            codeElementList.add(Mypoint);
            str = str + str2;
          }
        }
      }
      str3 = str3 + " in locator";
    }
    return true;
  }

  /**
   * Moves each cell that belongs to a found block into outElements, then deletes those keys from
   * codeElements. Afterwards codeElements holds only cells outside any block. Shapes reporting a
   * zero width or height are skipped, and their cells stay.
   */
  private void searchfRect() {
    for (int i = 0; i < SHAPES.size(); i++) {
      PatternShape rectShape = SHAPES.valueAt(i);
      if (rectShape != null && rectShape.getWidth() != 0 && rectShape.getHeight() != 0) {
        adjustRect(rectShape);
      }

    }

    // Walks backwards so that removing an entry does not shift the indices still to be visited.
    for (int j = codeElements.size() - 1; j >= 0; j--) {
      int key = codeElements.keyAt(j);
      MyPoint outElement = outElements.get(key);
      if (outElement != null) {
        codeElements.remove(key);
      }
    }
  }

  /**
   * Compares each shape point with each remaining element by equals, an n-by-m scan, and records
   * each match under the element's key.
   */
  private void adjustRect(PatternShape shape) {

    for (int i = 0; i < shape.getPoints().size(); i++) {
      for (int j = 0; j < codeElements.size(); j++) {
        MyPoint myPoint = shape.getPoints().get(i);
        if (myPoint.equals(codeElements.valueAt(j))) {
          outElements.put(codeElements.keyAt(j), codeElements.valueAt(j));
        }
      }
    }
  }


  /**
   * A cell can start or join a block only if it exists and no earlier block has claimed it. Null
   * stands for a neighbour position with no dark module, or one inside a finder pattern.
   */
  private boolean containt(MyPoint myPoint) {
    if (myPoint == null || myPoint.isAdd()) {

      return false;
    }
    return codeElementList.contains(myPoint);
  }

  /**
   * Greedy grouping. Cells are visited in key order: column by column from the left, top to bottom
   * within each column. Each free cell tries the enabled block types from largest to smallest with
   * itself as top-left corner, and the first block whose cells are all free claims them. Returns
   * the number of block types found.
   */
  public int getAllRects() {
    List<MyPoint> rectList12 = new ArrayList<>();
    List<MyPoint> rectList21 = new ArrayList<>();
    List<MyPoint> rectList22 = new ArrayList<>();
    List<MyPoint> rectList23 = new ArrayList<>();
    List<MyPoint> rectList32 = new ArrayList<>();
    List<MyPoint> rectList13 = new ArrayList<>();
    List<MyPoint> rectList31 = new ArrayList<>();
    List<MyPoint> rectList41 = new ArrayList<>();
    List<MyPoint> rectList14 = new ArrayList<>();

    SparseArray<MyPoint> elements12 = new SparseArray<>();
    SparseArray<MyPoint> elements13 = new SparseArray<>();
    SparseArray<MyPoint> elements22 = new SparseArray<>();
    SparseArray<MyPoint> elements23 = new SparseArray<>();
    SparseArray<MyPoint> elements32 = new SparseArray<>();
    SparseArray<MyPoint> elements21 = new SparseArray<>();
    SparseArray<MyPoint> elements31 = new SparseArray<>();
    SparseArray<MyPoint> elements41 = new SparseArray<>();
    SparseArray<MyPoint> elements14 = new SparseArray<>();


    int index = 0;
    for (int i = 0; i < codeElements.size(); i++) {
      currentPoint = codeElements.valueAt(i);
      // Cells claimed by an earlier block are skipped, so they never reach singleCodeElementList.
      if (!containt(currentPoint)) {
        continue;
      }
      // Neighbours are found by key arithmetic. For cell (3, 5) in a 22-wide matrix, neighbor1 is
      // key 72, cell (3, 6), and neighbor3 is key 93, cell (4, 5).
      neighbor1 = codeElements
          .get(currentPoint.y + 1 + currentPoint.x * this.codeNumPerLine);
      neighbor2 = codeElements
          .get(currentPoint.y + 2 + currentPoint.x * this.codeNumPerLine);
      neighbor3 = codeElements
          .get(currentPoint.y + (currentPoint.x + 1) * this.codeNumPerLine);
      neighbor4 = codeElements
          .get(currentPoint.y + 1 + (currentPoint.x + 1) * this.codeNumPerLine);
      neighbor5 = codeElements
          .get(currentPoint.y + (currentPoint.x + 2) * this.codeNumPerLine);
      neighbor6 = codeElements
          .get(currentPoint.y + 2 + (currentPoint.x + 1) * this.codeNumPerLine);
      neighbor7 = codeElements
          .get(currentPoint.y + (currentPoint.x + 3) * this.codeNumPerLine);
      neighbor8 = codeElements
          .get(currentPoint.y + 3 + currentPoint.x * this.codeNumPerLine);
      neighbor9 = codeElements
          .get(currentPoint.y + 1 + (currentPoint.x + 2) * this.codeNumPerLine);
      // 2 columns by 3 rows: this cell and neighbours 1 and 2 below it, plus 3, 4 and 6 in the
      // next column.
      if (isAddType23 && containt(neighbor1) && containt(neighbor2)
          && containt(neighbor3) && containt(neighbor4) && containt(neighbor6)) {
        currentPoint.setAdd(true);
        neighbor1.setAdd(true);
        neighbor2.setAdd(true);
        neighbor3.setAdd(true);
        neighbor4.setAdd(true);
        neighbor6.setAdd(true);
        // Only the origin cell is kept in the elements map, and drawPicture places the picture at
        // it. The full cell list goes to the PatternShape.
        elements23.put(i, currentPoint);
        rectList23.add(currentPoint);
        rectList23.add(neighbor1);
        rectList23.add(neighbor2);
        rectList23.add(neighbor3);
        rectList23.add(neighbor4);
        rectList23.add(neighbor6);
      } else if (isAddType32 && containt(neighbor1) && containt(neighbor3)
          && containt(neighbor4) && containt(neighbor5) && containt(neighbor9)) {
        currentPoint.setAdd(true);
        neighbor1.setAdd(true);
        neighbor3.setAdd(true);
        neighbor4.setAdd(true);
        neighbor5.setAdd(true);
        neighbor9.setAdd(true);
        elements32.put(i, currentPoint);
        rectList32.add(currentPoint);
        rectList32.add(neighbor1);
        rectList32.add(neighbor3);
        rectList32.add(neighbor4);
        rectList32.add(neighbor5);
        rectList32.add(neighbor9);
      } else if (isAddType22 && containt(neighbor1) && containt(neighbor3)
          && containt(neighbor4)) {
        currentPoint.setAdd(true);
        neighbor1.setAdd(true);
        neighbor3.setAdd(true);
        neighbor4.setAdd(true);
        elements22.put(i, currentPoint);
        rectList22.add(currentPoint);
        rectList22.add(neighbor1);
        rectList22.add(neighbor3);
        rectList22.add(neighbor4);
      } else if (isAddType14 && containt(neighbor1) && containt(neighbor2)
          && containt(neighbor8)) {
        currentPoint.setAdd(true);
        neighbor1.setAdd(true);
        neighbor2.setAdd(true);
        neighbor8.setAdd(true);
        Log.d("个性--", "14");
        elements14.put(i, currentPoint);
        rectList14.add(currentPoint);
        rectList14.add(neighbor1);
        rectList14.add(neighbor2);
        rectList14.add(neighbor8);
      } else if (isAddType41 && containt(neighbor3) && containt(neighbor5)
          && containt(neighbor7)) {
        currentPoint.setAdd(true);
        neighbor3.setAdd(true);
        neighbor5.setAdd(true);
        neighbor7.setAdd(true);
        elements41.put(i, currentPoint);
        rectList41.add(currentPoint);
        rectList41.add(neighbor3);
        rectList41.add(neighbor5);
        rectList41.add(neighbor7);
      } else if (isAddType13 && containt(neighbor1) && containt(neighbor2)) {
        currentPoint.setAdd(true);
        neighbor1.setAdd(true);
        neighbor2.setAdd(true);
        elements13.put(i, currentPoint);
        rectList13.add(currentPoint);
        rectList13.add(neighbor1);
        rectList13.add(neighbor2);
      } else if (isAddType31 && containt(neighbor3) && containt(neighbor5)) {
        currentPoint.setAdd(true);
        neighbor3.setAdd(true);
        neighbor5.setAdd(true);
        elements31.put(i, currentPoint);
        rectList31.add(currentPoint);
        rectList31.add(neighbor3);
        rectList31.add(neighbor5);
      } else if (isAddType12 && containt(neighbor1)) {
        currentPoint.setAdd(true);
        neighbor1.setAdd(true);
        Log.d("个性--", "12");
        elements12.put(i, currentPoint);
        rectList12.add(currentPoint);
        rectList12.add(neighbor1);
      } else if (isAddType21 && containt(neighbor3)) {
        currentPoint.setAdd(true);
        neighbor3.setAdd(true);
        elements21.put(i, currentPoint);
        rectList21.add(currentPoint);
        rectList21.add(neighbor3);
      } else {
        // No enabled block fits. The cell stays single and is drawn with a rule-11 tile if one
        // exists.
        singleCodeElementList.add(currentPoint);
      }
    }
    // Each non-empty block type takes the next index in this fixed order. SHAPES and allRects
    // share that index, and drawPicture relies on it to pair tiles with origin cells. The order
    // only sets the indices; it does not change which cells were grouped.
    if (elements32.size() != 0) {
      PatternShape rectShape32 = new PatternShape();
      rectShape32.setBitmaps(fileType32List);
      rectShape32.setType(32);
      rectShape32.setPoints(rectList32);
      rectShape32.resize(3, 2);
      SHAPES.put(index++, rectShape32);

      allRects.put(index - 1, elements32);
    }

    if (elements14.size() != 0) {
      PatternShape rectShape14 = new PatternShape();
      rectShape14.setBitmaps(fileType14List);
      rectShape14.setType(14);
      rectShape14.setPoints(rectList14);
      rectShape14.resize(1, 4);
      SHAPES.put(index++, rectShape14);

      allRects.put(index - 1, elements14);
    }
    if (elements22.size() != 0) {
      PatternShape rectShape22 = new PatternShape();
      rectShape22.setBitmaps(fileType22List);
      rectShape22.setType(22);
      rectShape22.setPoints(rectList22);
      rectShape22.resize(2, 2);
      SHAPES.put(index++, rectShape22);

      allRects.put(index - 1, elements22);
    }
    if (elements12.size() != 0) {
      PatternShape rectShape12 = new PatternShape();
      rectShape12.setBitmaps(fileType12List);
      rectShape12.setType(12);
      rectShape12.setPoints(rectList12);
      rectShape12.resize(1, 2);
      SHAPES.put(index++, rectShape12);

      allRects.put(index - 1, elements12);
    }
    if (elements13.size() != 0) {
      PatternShape rectShape13 = new PatternShape();
      rectShape13.setBitmaps(fileType13List);
      rectShape13.setType(13);
      rectShape13.setPoints(rectList13);
      rectShape13.resize(1, 3);
      SHAPES.put(index++, rectShape13);

      allRects.put(index - 1, elements13);
    }
    if (elements31.size() != 0) {
      PatternShape rectShape31 = new PatternShape();
      rectShape31.setBitmaps(fileType31List);
      rectShape31.setType(31);
      rectShape31.setPoints(rectList31);
      rectShape31.resize(3, 1);
      SHAPES.put(index++, rectShape31);

      allRects.put(index - 1, elements31);
    }
    if (elements21.size() != 0) {
      PatternShape rectShape21 = new PatternShape();
      rectShape21.setBitmaps(fileType21List);
      rectShape21.setType(21);
      rectShape21.setPoints(rectList21);
      rectShape21.resize(2, 1);
      SHAPES.put(index++, rectShape21);
      allRects.put(index - 1, elements21);
    }
    if (elements41.size() != 0) {
      PatternShape rectShape41 = new PatternShape();
      rectShape41.setBitmaps(fileType41List);
      rectShape41.setType(41);
      rectShape41.setPoints(rectList41);
      rectShape41.resize(4, 1);
      SHAPES.put(index++, rectShape41);

      allRects.put(index - 1, elements41);
    }
    if (elements23.size() != 0) {
      PatternShape rectShape23 = new PatternShape();
      rectShape23.setBitmaps(fileType23List);
      rectShape23.setType(23);
      rectShape23.setPoints(rectList23);
      rectShape23.resize(2, 3);
      SHAPES.put(index++, rectShape23);

      allRects.put(index - 1, elements23);
    }
    // createArtBitmap ignores this count.
    return allRects.size();
  }

  private boolean isElementInRect(RectF rectF, MyPoint myPoint) {
    return rectF.contains(myPoint.x, myPoint.y);

  }

  /**
   * Paints three layers: the eye image on each finder pattern, one tile per block origin, then one
   * tile per single cell. codeEyeBitmap comes from the first bean and is scaled without a check,
   * so that bean must supply it.
   */
  private void drawPicture(Canvas canvas, Paint paint, int realSize) {
    final int locatorSize = 7;
    // The eye image is scaled to 7 cells square; with a 23-pixel cell that is 161 pixels.
    Bitmap eyeBitmap = Bitmap.createScaledBitmap(codeEyeBitmap, realSize * locatorSize,
        realSize * locatorSize, true);

    float eyeLeft = leftLocator.left * realSize;
    float eyeTop = leftLocator.top * realSize;
    canvas.drawBitmap(eyeBitmap, eyeLeft, eyeTop, paint);
    canvas.drawBitmap(eyeBitmap, (rightLocator.left) * realSize, (rightLocator.top) * realSize,
        paint);
    canvas.drawBitmap(eyeBitmap, (bottomLocator.left) * realSize,
        (bottomLocator.top) * realSize, paint);
    Random rand = new Random();
    for (int i = 0; i < allRects.size(); i++) {
      // The key is the shared index from getAllRects, not the rule number.
      int type = allRects.keyAt(i);
      SparseArray<MyPoint> rectList = allRects.valueAt(i);
      PatternShape rectShape = SHAPES.get(type);
      if (rectShape == null) {
        continue;
      }
      if (rectShape.getBitmaps() == null || rectShape.getBitmaps().size() == 0) {
        continue;
      }
      List<Bitmap> codeBitmaps = new ArrayList<>();
      int size = 0;
      if (rectList != null) {
        size = rectList.size();
      }
      int random = 0;
      for (int j = 0; j < rectShape.getBitmaps().size(); j++) {
        if (rectShape.getBitmaps().get(j) == null) {
          continue;
        }
        Bitmap bitmap = rectShape.getBitmaps().get(j);
        if (bitmap == null) {
          Log.e("个性二维码", "bmp = null");
        } else {
          // Tile size is the shape's width and height in cells times the cell size; a 2x3 shape
          // with 23-pixel cells gives a 46 by 69 tile.
          bitmap = Bitmap.createScaledBitmap(bitmap,
              (int) rectShape.getWidth() * codeUnit,
              (int) rectShape.getHeight() * codeUnit, true);
          codeBitmaps.add(bitmap);
        }
      }

      for (int j = 0; j < size; j++) {
        MyPoint myPoint = rectList.valueAt(j);
        if (myPoint != null) {
          // random stays 0 when only one tile exists; otherwise it is drawn again for each block,
          // so repeated blocks vary.
          if (codeBitmaps.size() > 1) {
            random = rand.nextInt(codeBitmaps.size());
          }
          // The origin is the block's top-left cell, so the scaled tile covers the whole block.
          canvas.drawBitmap(codeBitmaps.get(random), myPoint.x * codeUnit, myPoint.y * codeUnit,
              paint);
        }
      }
      // createScaledBitmap returns the source itself when the size already matches, so only new
      // copies are recycled and the caller's bitmaps are left alone.
      for (int j = 0; j < codeBitmaps.size(); j++) {
        if (!rectShape.getBitmaps().contains(codeBitmaps.get(j))) {
          codeBitmaps.get(j).recycle();
        }
      }
    }

    List<Bitmap> bitmapList;
    // Without rule-11 tiles, leftover single cells stay uncovered and show the background.
    if (fileType11List.size() == 0 || singleCodeElementList.size() == 0) {
      return;
    } else {
      bitmapList = new ArrayList<>();
      for (int i = 0; i < fileType11List.size(); i++) {
        Bitmap bitmapb = fileType11List.get(i);
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmapb, codeUnit,
            codeUnit, true);
        bitmapList.add(bitmap2);
      }
    }

    List<Bitmap> codeBitmaps = bitmapList;
    if (codeBitmaps.size() == 0) {
      Log.e("chf==", "codeBitmaps.size() == " + codeBitmaps.size());
      return;
    }
    int size = singleCodeElementList.size();
    int random = 0;
    for (int i = 0; i < size; i++) {
      MyPoint myPoint2 = singleCodeElementList.get(i);
      if (myPoint2 != null) {
        if (codeBitmaps.size() > 1) {
          random = rand.nextInt(codeBitmaps.size());
        }
        canvas.drawBitmap(codeBitmaps.get(random), myPoint2.x * codeUnit, myPoint2.y * codeUnit,
            paint);
      }
    }
    // Same recycle rule as for block tiles: only copies that are not the caller's bitmaps are
    // recycled.
    for (int j = 0; j < codeBitmaps.size(); j++) {
      if (!fileType11List.contains(codeBitmaps.get(j))) {
        codeBitmaps.get(j).recycle();
      }
    }
  }

  private BitMatrix deleteWhite(BitMatrix matrix) {//裁掉二维码周围的空白边
    int[] rect = matrix.getEnclosingRectangle();
    // The result is one module wider and taller than the dark area, so it also copies the column
    // and row just past that area. Example: a 21-module code with a 4-module quiet zone gives rect
    // 4, 4, 21, 21 and a 22 by 22 matrix.
    int resWidth = rect[2] + 1;
    int resHeight = rect[3] + 1;
    BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
    resMatrix.clear();
    for (int i = 0; i < resWidth; i++) {
      for (int j = 0; j < resHeight; j++) {
        if (matrix.get(i + rect[0], j + rect[1])) {
          resMatrix.set(i, j);
        }
      }
    }
    return resMatrix;
  }
}
