/*
 * Builds each row of the ballistic table from a TableRowData item, reusing a recycled row view and
 * its cached holder when the list offers one. When a row view is first inflated, each column whose
 * bit is set in columnMask is collapsed to zero width. The text of every column, collapsed or not,
 * is still set on each bind. Every row gets the itim_0 background. The first two rows get extra
 * top and bottom padding, which every other position resets to zero.
 */
package app.ballistic.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velbebex.balistic.R;

import java.util.List;

import ui.TableRowData;

/**
 * Table row adapter with the same column-mask logic as {@link TableAdapter},
 * a single background colour and padding on the first two rows.
 */
public final class PaddedTableAdapter extends ArrayAdapter<TableRowData> {
    /**
     * Read only while a new row is inflated, so a later change affects only rows built afterwards;
     * recycled views keep the widths they were built with.
     */
    public int columnMask;

    public PaddedTableAdapter(Context context, List<TableRowData> values,int mask) {
        super(context, R.layout.balistica_table_row, values);
        columnMask=mask;
    }

    /**
     * Caches a row's TextViews so that binding a recycled view skips the findViewById lookups.
     */
    public static final class PaddedRowHolder {
        public TextView rangeView, velocityView, energyView, moaView, milView, totalDropView, pathView,
                clkMoaView, clk25View, clk20View, clk10View, clk30View, clk35View, clk15View, clkDevView, devTotalView,
                devMoaView, devMilView, tempoView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PaddedRowHolder holder = null;

        // With no view to recycle, a row is inflated, its views are looked up and the mask is
        // applied, all exactly once per view.
        if (convertView == null) {

            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {

                // With a null parent and attachToRoot false, the row comes back unattached for the
                // list to add, and the root's layout_ attributes from the XML are not applied.
                convertView = inflater.inflate(R.layout.balistica_table_row, null, false);
            }

            holder = new PaddedRowHolder();

            holder.rangeView =  convertView.findViewById(R.id.textViewRange);
            holder.velocityView =  convertView.findViewById(R.id.textViewVelocita);
            holder.energyView =  convertView.findViewById(R.id.textViewEnergia);
            holder.totalDropView = convertView.findViewById(R.id.textViewTotDrop);
            holder.pathView =  convertView.findViewById(R.id.textViewPath);
            holder.moaView =  convertView.findViewById(R.id.textViewMoa);
            holder.milView =  convertView.findViewById(R.id.textViewMil);
            holder.clkMoaView =  convertView.findViewById(R.id.textViewClkMoa);
            holder.clk10View =  convertView.findViewById(R.id.textViewClk10);
            holder.clk15View =  convertView.findViewById(R.id.textViewClk15);
            holder.clk20View = convertView.findViewById(R.id.textViewClk20);
            holder.clk25View = convertView.findViewById(R.id.textViewClk25);
            holder.clk30View = convertView.findViewById(R.id.textViewClk30);
            holder.clk35View =  convertView.findViewById(R.id.textViewClk35);
            holder.devTotalView =  convertView.findViewById(R.id.textViewDevTot);
            holder.devMoaView = convertView.findViewById(R.id.textViewDevMoa);
            holder.devMilView = convertView.findViewById(R.id.textViewDevMil);
            holder.clkDevView = convertView.findViewById(R.id.textViewClkDev);
            holder.tempoView = convertView.findViewById(R.id.textViewTempo);

            // Zero width with weight 0 and full height collapses a column inside the row's
            // LinearLayout; one params object is shared by every collapsed view in this row.
            LinearLayout.LayoutParams linparam=new LinearLayout.LayoutParams (0,LinearLayout.LayoutParams.MATCH_PARENT,0.0f);
            // Example: a mask of 0x18 has bits 0x08 and 0x10 set, so only the moa and mil columns
            // collapse; a mask of 0 keeps every column.
            if ((columnMask&0x01)==0x01) holder.energyView.setLayoutParams(linparam);
            if ((columnMask&0x02)==0x02) holder.totalDropView.setLayoutParams(linparam);
            if ((columnMask&0x04)==0x04) holder.pathView.setLayoutParams(linparam);
            if ((columnMask&0x08)==0x08) holder.moaView.setLayoutParams(linparam);
            if ((columnMask&0x10)==0x10) holder.milView.setLayoutParams(linparam);
            if ((columnMask&0x20)==0x20) holder.clkMoaView.setLayoutParams(linparam);
            if ((columnMask&0x40)==0x40) holder.clk10View.setLayoutParams(linparam);
            if ((columnMask&0x80)==0x80) holder.clk15View.setLayoutParams(linparam);
            if ((columnMask&0x100)==0x100) holder.clk20View.setLayoutParams(linparam);
            if ((columnMask&0x200)==0x200) holder.clk25View.setLayoutParams(linparam);
            if ((columnMask&0x400)==0x400) holder.clk30View.setLayoutParams(linparam);
            if ((columnMask&0x800)==0x800) holder.clk35View.setLayoutParams(linparam);
            if ((columnMask&0x1000)==0x1000) holder.devTotalView.setLayoutParams(linparam);
            if ((columnMask&0x2000)==0x2000) holder.devMoaView.setLayoutParams(linparam);
            if ((columnMask&0x4000)==0x4000) holder.devMilView.setLayoutParams(linparam);
            if ((columnMask&0x8000)==0x8000) holder.clkDevView.setLayoutParams(linparam);
            // 0x10000 is the highest bit tested, so higher bits have no effect; range and velocity
            // have no bit and always keep their width.
            if ((columnMask&0x10000)==0x10000) holder.tempoView.setLayoutParams(linparam);

            // Storing the holder in the tag is what lets the else branch recover it on reuse.
            convertView.setTag(holder);

        } else {

            // Relies on every recycled view having been built by this adapter and carrying a
            // PaddedRowHolder in its tag.
            holder = (PaddedRowHolder) convertView.getTag();
        }

        final TableRowData data = getItem(position);

        // A null item leaves a recycled row showing the texts from its last bind.
        if (data != null) {

            holder.rangeView.setText(data.range);
            holder.velocityView.setText(data.velocity);
            holder.energyView.setText(data.energy);
            holder.totalDropView.setText(data.totalDrop);
            holder.pathView.setText(data.path);
            holder.moaView.setText(data.moa);
            holder.milView.setText(data.mil);
            holder.clkMoaView.setText(data.clkMoa);
            holder.clk10View.setText(data.clk10);
            holder.clk15View.setText(data.clk15);
            holder.clk20View.setText(data.clk20);
            holder.clk25View.setText(data.clk25);
            holder.clk30View.setText(data.clk30);
            holder.clk35View.setText(data.clk35);
            holder.devTotalView.setText(data.devTotal);
            holder.devMoaView.setText(data.devMoa);
            holder.devMilView.setText(data.devMil);
            holder.clkDevView.setText(data.clkDev);
            holder.tempoView.setText(data.tempo);
        }

        // row background and padding
        if (position == 0) {

            convertView.setBackgroundResource(R.color.itim_0);
            // Padding arguments are start, top, end and bottom in pixels: 10 above the first row.
            convertView.setPaddingRelative(0,10,0,0);
        }
        else if (position == 1) {

            convertView.setBackgroundResource(R.color.itim_0);
            // The second row gets 10 pixels below it instead.
            convertView.setPaddingRelative(0,0,0,10);
        }
        else {

            // A recycled row 0 or 1 view loses its extra padding.
            convertView.setPaddingRelative(0,0,0,0);
            // Both parity branches set itim_0, so the background is the same at every position
            // from 2 on.
            if (position % 2 == 0) {

                convertView.setBackgroundResource(R.color.itim_0);
            }
            else {

                convertView.setBackgroundResource(R.color.itim_0);
            }
        }

        // The same view that was inflated or recycled is returned, now bound to this position.
        return convertView;
    }
}
