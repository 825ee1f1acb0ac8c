/*
 * Carries one row of the trajectory table as nineteen preformatted strings, set once by the
 * constructor and final afterwards.
 */
package ui;

/**
 * The 19 cells of one row of the trajectory table, as text.
 */
public final class TableRowData {
    public final String range, velocity, energy, totalDrop, path, moa, mil;
    public final String clkMoa, clk10, clk15, clk20, clk25, clk30, clk35;
    public final String devTotal, devMoa, devMil, clkDev, tempo;

    /**
     * Arguments are taken positionally, in the same order as the fields are declared from range to
     * tempo. Since all nineteen are Strings, two swapped arguments compile without error and show
     * in the wrong columns.
     */
    public TableRowData(String range, String velocity, String energy, String totalDrop, String path, String moa,
                        String mil, String clkMoa, String clk10, String clk15, String clk20, String clk25,
                        String clk30, String clk35, String devTotal, String devMoa, String devMil, String clkDev,
                        String tempo) {
        this.range = range;
        this.velocity = velocity;
        this.energy = energy;
        this.totalDrop = totalDrop;
        this.path = path;
        this.moa = moa;
        this.mil = mil;
        this.clkMoa = clkMoa;
        this.clk10 = clk10;
        this.clk15 = clk15;
        this.clk20 = clk20;
        this.clk25 = clk25;
        this.clk30 = clk30;
        this.clk35 = clk35;
        this.devTotal = devTotal;
        this.devMoa = devMoa;
        this.devMil = devMil;
        this.clkDev = clkDev;
        this.tempo = tempo;
    }
}
