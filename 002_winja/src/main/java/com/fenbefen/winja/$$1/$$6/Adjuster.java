/*
 * Maps a pair of horizontal and vertical scale factors to a coarse level and to a 17-entry size
 * fit table, then uses both to rewrite a FontInfo request while the adjuster is enabled. setScale
 * must run before adjust is useful. The constructor runs it at 1.0 by 1.0, which gives level 2,
 * and at level 2 every family except 5 passes through unchanged.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.WinJaWindow;

public class Adjuster {
  int level;
  boolean enabled;
  int fit[];
  /**
   * Percent boundaries for the level. setScale picks the highest index whose threshold is at or
   * below the scaled value, so 1.0 (100) gives 2 and 1.3 (130) gives 3.
   */
  static int thresholds[] = { 0, 79, 98, 125, 150, 170 };
  /**
   * Per-slot area widths[i]*heights[i], filled on the first computeFit and shared by all
   * instances.
   */
  static int products[] = null;
  static int widths[] = { 5, 5, 6, 6, 7, 7, 8, 8, 8, 8, 8, 8, 10, 12, 12, 12, 12 };
  static int heights[] = { 12, 16, 10, 14, 15, 25, 8, 10, 12, 14, 16, 18, 18, 16, 20, 22, 30 };
  double scaleX, scaleY;
  WinJaWindow config;


  public Adjuster(WinJaWindow config) {
    level = 2;
    fit = new int [17];
    scaleX = 1.0;
    scaleY = 1.0;
    this.config = config;
    enabled = false;
    setScale(scaleX, scaleY);
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setEnabled(boolean value) {
    enabled = value;
  }

  public void setScale(double x, double y) {
    int scaledX, scaledY;
    int i;
    int major, minor;

    scaleX = x;
    scaleY = y;
    scaledX = (int)(scaleX * 100.0);
    scaledY = (int)(scaleY * 100.0);
    // Scans downward and stops at the first threshold not above scaledX; a negative scale leaves i
    // at -1.
    for (i = thresholds.length - 1; i >= 0; i--) {
      if (!(scaledX < thresholds[i]))
        break;
    }
    major = i;
    for (i = thresholds.length - 1; i >= 0; i--) {
      if (!(scaledY < thresholds[i]))
        break;
    }
    minor = i;
    // The smaller axis wins, so 1.3 by 1.0 gives level 2.
    level = Math.min(major, minor);
    computeFit(x, y);
  }

  private void computeFit(double x, double y) {
    int i, j;
    int width, height;
    int maxArea;

    synchronized (this) {
      if (products == null) {
        products = new int[widths.length];
        for (i = 0; i < widths.length; i++)
          products[i] = widths[i] * heights[i];
      }
    }

    // For each slot, picks the largest-area slot that fits inside the scaled box and stores its
    // index plus 2, or 0 if none fits. The search starts at products[0], so slots smaller than
    // slot 0 are never chosen, and later ties win. At 1.0, slot 0 (5 by 12) fits only itself,
    // giving 2.
    for (i = 0; i < fit.length; i++) {
      width = (int)(widths[i] * x);
      height = (int)(heights[i] * y);
      maxArea = products[0];
      fit[i] = 0;
      for (j = 0; j < fit.length; j++) {
        if (widths[j] <= width && heights[j] <= height &&
            products[j] >= maxArea) {
          maxArea = products[j];
          fit[i] = j + 2;
        }
      }
    }
  }

  public FontInfo adjust(FontInfo spec) {
    int kind, value;
    int size;

    if (!enabled)
      return spec;
    kind = spec.family;
    value = spec.size;
    // Family 5 sizes 2 to 18 index fit through value-2; an unmatched slot falls back to family 2,
    // size 6.
    if (kind == 5) {
      size = fit[value - 2];
      if (size == 0)
        return FontInfo.forFamily(2, 6);
      return FontInfo.forFamily(5, size);
    }
    if (level == 2)
      return spec;
    if (config.outlined && kind == 2 && value == 8 &&
        scaleY > 1.87 && level == 1)
      return spec;
    if (kind == 0)
      return FontInfo.forFamily(2, 4 + 2*level);
    // Other families move two points per level away from level 2 and never drop below 6: size 10
    // gives 12 at level 3 and 6 at level 0.
    size = value + 2 * (level - 2);
    if (size < 6)
      size = 6;
    return FontInfo.forFamily(kind, size);
  }
}
