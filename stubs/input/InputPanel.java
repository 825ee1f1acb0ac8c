// Stand-in for a shrunk text-input panel (input.InputPanel); nothing in the app creates one, it is here to compile.
package input;

public final class InputPanel {
    public boolean focused;
    public boolean changed;

    public void refresh() {
    }

    public void setActive(boolean active) {
    }
}
