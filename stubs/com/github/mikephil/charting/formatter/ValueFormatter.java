// Stand-in for MPAndroidChart's ValueFormatter, the axis value formatter base: only there to compile.
package com.github.mikephil.charting.formatter;

/**
 * The formatter that GraficActivity gives each axis. The stand-in draws no axis labels, so it has no members.
 */
public abstract class ValueFormatter {
}
