package app.ballistic.ui;

import common.BaseListener;

/**
 * Declares no members of its own; all behaviour comes from BaseListener.
 */
public final class ListenerBaseActivity extends BaseListener {
}
