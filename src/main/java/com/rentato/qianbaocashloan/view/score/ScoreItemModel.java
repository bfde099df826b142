/*
 * Plain holder for one band's name and its score limits.
 */
package com.rentato.qianbaocashloan.view.score;

/**
 * One score band of the panel: its name and the range [min, max).
 */
public class ScoreItemModel {
    private String area;
    /**
     * The panel picks bands by min alone; max only serves to place the label at the band's
     * midpoint.
     */
    private int min;
    private int max;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }
}
