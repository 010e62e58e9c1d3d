package com.ixtavik.feo.gui.main;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * The queue of files: each row shows a file, its format, its state and the
 * progress of its two passes.
 */
public class QueueTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private static final String[] COLUMNS = {"File", "Format", "State", "Analysis", "Conversion"};

    /**
     * Copy-on-write, because run threads read the list while the event thread adds to it.
     */
    private final List<ConversionTask> tasks = new CopyOnWriteArrayList<>();

    /**
     * Adds a file to the queue; the scan of dropped or chosen files calls it
     * from its own thread.
     *
     * @param task the file
     */
    public void addTask(ConversionTask task) {
        // Added on the event thread, so the row count and the insert event match what the table
        // has seen.
        SwingUtilities.invokeLater(() -> {
            tasks.add(task);
            int row = tasks.size() - 1;
            fireTableRowsInserted(row, row);
        });
    }

    public List<ConversionTask> getTasks() {
        return tasks;
    }

    @Override
    public int getRowCount() {
        return tasks.size();
    }

    @Override
    public int getColumnCount() {
        return COLUMNS.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMNS[column];
    }

    @Override
    public Object getValueAt(int row, int column) {
        ConversionTask task = tasks.get(row);
        switch (column) {
            case 0:
                return task.getFile().getName();
            case 1:
                // For example "48000 / 24 bit".
                return task.getSampleRate() + " / " + task.getBitDepth().getBits() + " bit";
            case 2:
                return task.getState();
            case 3:
                return task.getFirstPassProgress();
            default:
                return task.getSecondPassProgress();
        }
    }
}
