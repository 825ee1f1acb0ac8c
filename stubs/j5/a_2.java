// Stand-in for the shrunk CSV writer (j5.a_2): hands each row on to opencsv's CSVWriter.
package j5;

import com.opencsv.CSVWriter;

import java.io.Closeable;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public final class a_2 implements Closeable {
    private final CSVWriter writer;

    public a_2(Writer out) {
        writer = new CSVWriter(out);
    }

    /** Writes one row. */
    public final void q(String[] row) {
        writer.writeNext(row);
    }

    /** Writes all rows in order. */
    public final void p(List<String[]> rows) {
        writer.writeAll(rows);
    }

    @Override
    public final void close() throws IOException {
        writer.close();
    }
}
