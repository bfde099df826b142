/*
 * Plain data holder that ScoreCreditPanel reads on every frame; it holds no logic and checks
 * nothing.
 */
package com.rentato.qianbaocashloan.view.score;

import java.util.ArrayList;

/**
 * What ScoreCreditPanel shows: the user's score on the scale totalMin..totalMax, its bands and
 * the texts around it.
 */
public class ScoreModel {
    /**
     * End value of the panel's count-up animation; its band decides the final colours.
     */
    private int userTotal;
    /**
     * Start of the count-up and of the arc; together with totalMax it sets how many degrees each
     * point covers.
     */
    private int totalMin;
    private int totalMax;
    private String assess;
    /**
     * firstText is drawn above the score; assess, fourText and topText are drawn below it in that
     * order. Null ones are skipped.
     */
    private String firstText;
    private String topText;
    private String fourText;
    /**
     * Must be ordered by ascending min, since the panel's band search walks it from the start.
     */
    private ArrayList<ScoreItemModel> sesameItemModels;

    public int getUserTotal() {
        return userTotal;
    }

    public void setUserTotal(int userTotal) {
        this.userTotal = userTotal;
    }

    public int getTotalMin() {
        return totalMin;
    }

    public void setTotalMin(int totalMin) {
        this.totalMin = totalMin;
    }

    public int getTotalMax() {
        return totalMax;
    }

    public void setTotalMax(int totalMax) {
        this.totalMax = totalMax;
    }

    public String getAssess() {
        return assess;
    }

    public void setAssess(String assess) {
        this.assess = assess;
    }

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getTopText() {
        return topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }

    public String getFourText() {
        return fourText;
    }

    public void setFourText(String fourText) {
        this.fourText = fourText;
    }

    public ArrayList<ScoreItemModel> getSesameItemModels() {
        return sesameItemModels;
    }

    public void setSesameItemModels(ArrayList<ScoreItemModel> sesameItemModels) {
        this.sesameItemModels = sesameItemModels;
    }
}
