// Stand-in for MPAndroidChart's LineChart: a View that keeps the data sets, draws them as polylines and saves what it drew as a PNG.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Environment;
import android.util.AttributeSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws each data set as a polyline in its colour, mapping x to the x axis and y to the set's axis (left or
 * right). An axis spans the limits set on it, else the extent of its data; lines are clipped to the view's content.
 * Only the first phaseX fraction of each set's points is drawn.
 */
public class LineChart extends Chart {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint gridPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private boolean drawGridBackground;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /**
     * Clears the data and redraws.
     */
    public void clear() {
        this.data = null;
        invalidate();
    }

    /**
     * Redraws after the data changed.
     */
    public void notifyDataSetChanged() {
        // Only redraws; MPAndroidChart also recalculates axis ranges, legend and offsets here,
        // which this stub works out anew on every draw.
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridPaint.setColor(color);
    }

    // Touch gestures (zoom, pan) are not part of the stand-in: these setters do nothing.
    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    /**
     * Draws only the optional grid background and the lines; MPAndroidChart's LineChart also draws
     * axes, labels, grid lines, circles, fills, values, legend and description.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (drawGridBackground) {
            canvas.drawRect(left, top, right, bottom, gridPaint);
        }
        if (data == null) {
            return;
        }
        float[] xs = limits(xAxis, null);
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        linePaint.setStyle(Paint.Style.STROKE);
        for (LineDataSet set : data.sets) {
            float[] ys = limits(set.axisDependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft,
                    set.axisDependency);
            int count = (int) Math.ceil(set.values.size() * animator.getPhaseX());
            Path path = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.values.get(i);
                float px = left + (e.x - xs[0]) / (xs[1] - xs[0]) * (right - left);
                float py = bottom - (e.y - ys[0]) / (ys[1] - ys[0]) * (bottom - top);
                if (i == 0) {
                    path.moveTo(px, py);
                } else {
                    path.lineTo(px, py);
                }
            }
            linePaint.setColor(set.color);
            linePaint.setStrokeWidth(Utils.convertDpToPixel(set.lineWidth));
            linePaint.setPathEffect(set.dashPathEffect);
            canvas.drawPath(path, linePaint);
        }
        canvas.restore();
    }

    /**
     * The {min, max} of an axis: the limits set on it, else the extent of the data drawn against it (the x values of
     * all sets when side is null, else the y values of the sets on that side).
     */
    private float[] limits(AxisBase axis, YAxis.AxisDependency side) {
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.sets) {
            if (side != null && set.axisDependency != side) {
                continue;
            }
            for (Entry e : set.values) {
                float v = side == null ? e.x : e.y;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
        }
        if (axis.customAxisMin) {
            min = axis.axisMinimum;
        }
        if (axis.customAxisMax) {
            max = axis.axisMaximum;
        }
        // A zero span becomes min to min + 1 here; MPAndroidChart widens it by 1 on both sides and
        // pads y axes by 10 percent at top and bottom, which this stub does not.
        if (!(max > min)) {
            max = min + 1;
        }
        return new float[]{min, max};
    }

    /**
     * Draws the chart into a bitmap of the view's size (800x480 when it has not been laid out) and writes it as
     * name.png into the public Pictures folder. Returns whether the file was written.
     */
    public boolean saveToGallery(String name) {
        // Writes to the public Pictures folder and registers nothing; MPAndroidChart's
        // saveToGallery writes under DCIM and adds the image to MediaStore.
        if (getWidth() == 0 || getHeight() == 0) {
            measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY));
            layout(0, 0, 800, 480);
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, name + ".png");
        // Robolectric's getExternalStoragePublicDirectory(path) creates that path as a folder;
        // an empty one standing where the picture goes is removed.
        file.delete();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
