package app.ballistic.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * The value formatter of the chart's x axis and right axis. Declares no members of its own; all behaviour comes from
 * ValueFormatter.
 */
public final class XAndRightAxisValueFormatter extends ValueFormatter {
}
