package com.garviren.ecomposerlite.graph;

import com.garviren.ecomposerlite.tables.MusicTables;

class GraphMetrics {
    private int width;
    private int graphHeight;
    private int columnWidth;
    private int stepHeight;
    private int marginX, marginY;
    private int plotWidth, plotHeight;
    private float cornerRadius;

    public GraphMetrics() {
    }

    public void applyDefaults() {
        // 64 columns, used by the melody screens.
        layoutColumns(64);
    }

    /**
     * @param count numero de columnas en que se divide el ancho
     */
    public void layoutColumns(int count) {
        // Integer division; the leftover pixels become equal side margins. Width 1000 with 64
        // columns gives a column width of 15, 960 used, marginX 20. count must be above 0.
        columnWidth = getWidth() / count;
        int usefulWidth = columnWidth * count;
        marginX = (getWidth() - usefulWidth) / 2;//lo centra

        plotWidth = getWidth() - getMarginX() * 2;
        // marginY comes from setSize, so that must have run first.
        plotHeight = getHeight() - getMarginY() * 2;

        // Corner radius for note blocks: a third of a column, but at least 1.
        if (columnWidth / 3 > 0)
            setCornerRadius(columnWidth / 3);
        else
            setCornerRadius(1);
    }
    
    private int getWidth() {
        return width;
    }

    public void setSize(int w, int h) {
        width = w;
        // The bottom 30 px are kept for the label.
        graphHeight = h - 30;
        // 58 steps cover the 29 staff lines, and the step height is rounded down to even. Height
        // 630 gives 600, step height 10, marginY 10.
        stepHeight = getHeight() / 58;
        if (getStepHeight() % 2 != 0)
            stepHeight = getStepHeight() - 1;

        marginY = (getHeight() - (getStepHeight() * 58)) / 2;
    }

    /**
     * Retorna la longuitud de la escala escogida en cantidad de notas
     *
     * @param scale indice de la escala
     * @return el numero de notas de la escala
     */
    public int getScaleSize(int scale) {
        return MusicTables.scaleIntervals[scale].length;
    }

    /**
     * la longuitud de la escala * 8 + 1 menos la tonica
     *
     * @param scale indice de la escala
     * @param base la tonica
     * @return el numero de columnas a dibujar
     */
    public int getColumnCount(int scale, int base) {
        // A 7-note scale with tonic 2 gives 55 columns.
        return 1 + getScaleSize(scale) * 8 - base;
    }

    public int getStepHeight() {
        return stepHeight;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public int getHeight() {
        return graphHeight;
    }

    public int getPlotHeight() {
        return plotHeight;
    }

    public int getPlotWidth() {
        return plotWidth;
    }

    public int getMarginX() {
        return marginX;
    }

    public int getMarginY() {
        return marginY;
    }

    private void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
