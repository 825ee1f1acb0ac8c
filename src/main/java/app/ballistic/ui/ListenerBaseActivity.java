package app.ballistic.ui;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Declares no members of its own; all behaviour comes from ValueFormatter.
 */
public final class ListenerBaseActivity extends ValueFormatter {
}
