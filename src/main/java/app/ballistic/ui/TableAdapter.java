/*
 * Binds TableRowData items to rows of the ballistic table. A row is inflated and its views cached
 * in a TableRowHolder only when no recycled view is offered. At that point each column whose bit
 * is set in columnMask gets zero width, so that column stays hidden for the life of the view.
 * Backgrounds alternate between itim_1 on even positions and itim_2 on odd ones; positions 0 and 1
 * are handled on their own but follow the same pattern.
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
 * Adapter for the ballistic table rows with alternating row backgrounds.
 */
public final class TableAdapter extends ArrayAdapter<TableRowData> {

    /**
     * Consulted only when a row is inflated, so rows built before a change keep their old column
     * widths.
     */
    public int columnMask;                // set bits collapse columns:
    // 0x01=Energy 0x02=TotDrop 0x04=Path 0x08=Moa 0x10=Mil 0x20=ClkMoa
    // 0x40=Clk10 0x80=Clk15 0x100=Clk20 0x200=Clk25 0x400=Clk30 0x800=Clk35
    // 0x1000=DevTot 0x2000=DevMoa 0x4000=DevMil 0x8000=ClkDev 0x10000=Tempo

    public TableAdapter(Context context, List<TableRowData> values,int mask ) {
        // getView inflates this layout itself, so the superclass's own view building is not used.
        super(context, R.layout.balistica_table_row, values);
        columnMask=mask;

    }
    /**
     * Holder object for optimizing the list performance.
     */
    public static final class TableRowHolder {

        /**
         * One TextView for each column of the row layout, filled from the ids looked up when the
         * row is built.
         */
        public TextView rangeView, velocityView, energyView, moaView, milView, totalDropView, pathView,
                clkMoaView, clk25View, clk20View, clk10View, clk30View, clk35View, clk15View, clkDevView, devTotalView,
                devMoaView, devMilView, tempoView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TableRowHolder holder = null;

        // Only a freshly inflated row gets the lookups and the mask; a recycled one takes its
        // holder from the tag.
        if (convertView == null) {

            final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            if (inflater != null) {

                // The row is inflated without attaching it to a parent; the list adds it after
                // getView returns.
                convertView = inflater.inflate(R.layout.balistica_table_row, null, false);
            }

            holder = new TableRowHolder();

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
            // Width 0 and weight 0 give the view no share of the row's space, while MATCH_PARENT
            // keeps its height.
            LinearLayout.LayoutParams linparam=new LinearLayout.LayoutParams (0,LinearLayout.LayoutParams.MATCH_PARENT,0.0f);
            // Example: a mask of 0x1001 sets bits 0x01 and 0x1000, so energy and devTotal collapse
            // and every other test fails.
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
            // Bits above 0x10000 are never tested, and range and velocity cannot be collapsed.
            if ((columnMask&0x10000)==0x10000) holder.tempoView.setLayoutParams(linparam);

            // The tag carries the holder so a recycled view can skip the lookups.
            convertView.setTag(holder);

        } else {

            // Relies on every recycled view having been inflated here with a TableRowHolder in its
            // tag.
            holder = (TableRowHolder) convertView.getTag();
        }

        final TableRowData data = getItem(position);

        // A null item leaves a recycled row with the texts of its previous bind.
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

        // Positions 0 and 1 get itim_1 and itim_2, the same colours the parity rule below would
        // give them.
        if (position == 0) {

            convertView.setBackgroundResource(R.color.itim_1);
        }
        else if (position == 1) {

            convertView.setBackgroundResource(R.color.itim_2);
        }
        else {

            // Example: position 4 is even and gets itim_1, while position 7 gets itim_2; every
            // branch sets a colour, so a recycled view never keeps its old one.
            if (position % 2 == 0) {

                convertView.setBackgroundResource(R.color.itim_1);
            }
            else {

                convertView.setBackgroundResource(R.color.itim_2);
            }
        }

        // The bound view is returned for the list to show at this position.
        return convertView;
    }
}
