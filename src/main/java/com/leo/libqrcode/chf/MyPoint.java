/*
 * A grid coordinate whose equality and hash use only x and y, so points match in sets and maps
 * whatever their add flag.
 */
package com.leo.libqrcode.chf;

/**
 * 二维码中的一个码点（x 列, y 行）；add 表示已被某个图形占用
 */
public class MyPoint {
  public int x;
  public int y;
  private boolean add;

  public MyPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public boolean isAdd() {
    return add;
  }

  public void setAdd(boolean add) {
    this.add = add;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof MyPoint)) {
      return false;
    }
    MyPoint other = (MyPoint) obj;
    return x == other.x && y == other.y;
  }

  @Override
  public int hashCode() {
    // Example: (2,3) hashes to 65 and (3,2) to 95.
    return x * 31 + y;
  }
}
