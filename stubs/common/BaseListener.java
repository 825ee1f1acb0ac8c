// Stand-in for MPAndroidChart's axis value formatter base (here common.BaseListener): only there to compile.
package common;

/**
 * The formatter that GraficActivity gives each axis. The stand-in draws no axis labels, so it has no members.
 */
public abstract class BaseListener {
}
