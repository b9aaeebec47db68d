/*
 * Turns a horizontal and vertical print scale into a scale level and a per-size substitution
 * table, then rewrites each marker's type and size from them. setScale must run for a new scale to
 * affect adjust. The constructor applies 1.0 by 1.0, which gives level 2, where only type 5
 * markers change. adjust does nothing unless enabled, and it also reads the monochrome flag of the
 * settings.
 */
package com.fenbefen.winja.$$1.$$6;

import com.fenbefen.winja.$$2.PrinterSettings;

// Referenced classes of package com.fenbefen.winja.$$1.$$6:
//            Marker

public class MarkerScaler
{

    public MarkerScaler(PrinterSettings printerSettings)
    {
        scaleLevel = 2;
        selected = new int[17];
        horizontalScale = 1.0D;
        verticalScale = 1.0D;
        enabled = false;
        settings = printerSettings;
        setScale(1.0D, 1.0D);
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean state)
    {
        enabled = state;
    }

    public void setScale(double hScale, double vScale)
    {
        horizontalScale = hScale;
        verticalScale = vScale;
        int hPercent = (int)(horizontalScale * 100D);
        int vPercent = (int)(verticalScale * 100D);
        int hLevel;
        // Each level is the highest index whose threshold the percentage reaches: 100% gives 2,
        // 80% gives 1, 130% gives 3, 170% and above give 5, and a negative percentage gives -1.
        // The lower of the two axes' levels is kept.
        for (hLevel = scaleLimits.length - 1; hLevel >= 0 && hPercent < scaleLimits[hLevel]; hLevel--);
        int vLevel;
        for (vLevel = scaleLimits.length - 1; vLevel >= 0 && vPercent < scaleLimits[vLevel]; vLevel--);
        scaleLevel = Math.min(hLevel, vLevel);
        computeSelection(hScale, vScale);
    }

    // For each base size, picks the largest base size that still fits after scaling.
    private void computeSelection(double hScale, double vScale)
    {
        synchronized (this)
        {
            if (baseAreas == null)
            {
                baseAreas = new int[baseWidths.length];
                for (int i = 0; i < baseWidths.length; i++)
                    baseAreas[i] = baseWidths[i] * baseHeights[i];

            }
        }
        // For size i the allowed box is baseWidths[i]*h by baseHeights[i]*v. The fitting base size
        // with the largest area is stored as 2+j, with ties going to the later j, and 0 means
        // nothing fits. E.g. at scale 0.8, size 0 allows 4x9, nothing fits, and 0 is stored.
        for (int i = 0; i < selected.length; i++)
        {
            int limitW = (int)((double)baseWidths[i] * hScale);
            int limitH = (int)((double)baseHeights[i] * vScale);
            int bestArea = baseAreas[0];
            selected[i] = 0;
            for (int j = 0; j < baseWidths.length; j++)
                if (baseWidths[j] <= limitW && baseHeights[j] <= limitH && baseAreas[j] >= bestArea)
                {
                    bestArea = baseAreas[j];
                    selected[i] = 2 + j;
                }

        }

    }

    public Marker adjust(Marker marker)
    {
        if (!enabled)
            return marker;
        int type = marker.type;
        int size = marker.size;
        if (type == 5)
        {
            // Sizes 2 to 18 index selected. A 0 entry, where no base size fits, becomes type 2
            // size 6.
            int jfeSize = selected[size - 2];
            if (jfeSize == 0)
                return Marker.of(2, 6);
            else
                return Marker.of(5, jfeSize);
        }
        if (scaleLevel == 2)
            return marker;
        // With vertical above 1.87 the vertical level is 5, so level 1 here comes from a
        // horizontal scale of 79-97%. In monochrome, type 2 size 8 markers are then left as they
        // are.
        if (settings.monochrome && type == 2 && size == 8 && verticalScale > 1.8700000000000001D && scaleLevel == 1)
            return marker;
        if (type == 0)
        {
            // Type 0 becomes type 2 with size 4+2*level, e.g. 6 at level 1 or 10 at level 3.
            return Marker.of(2, 4 + 2 * scaleLevel);
        } else
        {
            // Other types shift by two per level away from 2, with a floor of 6; e.g. size 10 at
            // level 4 becomes 14, and size 8 at level 0 becomes 4 and is raised to 6.
            int pointSize = size + 2 * (scaleLevel - 2);
            if (pointSize < 6)
                pointSize = 6;
            return Marker.of(type, pointSize);
        }
    }

    static int scaleLimits[] = {
        0, 79, 98, 125, 150, 170
    };
    int scaleLevel;
    int selected[];
    /**
     * Filled from the two base tables on the first computeSelection call and shared by all
     * instances.
     */
    static int baseAreas[] = null;
    static int baseWidths[] = {
        5, 5, 6, 6, 7, 7, 8, 8, 8, 8, 
        8, 8, 10, 12, 12, 12, 12
    };
    static int baseHeights[] = {
        12, 16, 10, 14, 15, 25, 8, 10, 12, 14, 
        16, 18, 18, 16, 20, 22, 30
    };
    double horizontalScale;
    double verticalScale;
    PrinterSettings settings;
    boolean enabled;

}
