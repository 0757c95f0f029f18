/*
 * Holds the text, optional count and color of one episode badge. The two-argument constructor
 * delegates to the three-argument one with NORMAL_COLOR as the color.
 */
package com.wellelia.wakanimapp.test.home;

public class EpisodeBadge {

    public String text;
    public Integer count;
    public BadgeColor color;

    public EpisodeBadge(String text, Integer count) {
        this(text, count, BadgeColor.NORMAL_COLOR);
    }//constructor

    public EpisodeBadge(String text, Integer count, BadgeColor color) {
        this.text = text;
        this.count = count;
        this.color = color;
    }//constructor

    public enum BadgeColor {
        /**
         * Each color carries a fixed integer code, from 0 to 3 in declaration order.
         */
        NORMAL_COLOR(0), WHITE_COLOR(1), GOLD_COLOR(2), BIG_WHITE_COLOR(3);

        private final Integer code;

        private BadgeColor(int code) {
            this.code = code;
        }//constructor
    }//BadgeColor

    public BadgeColor getColor() {
        return this.color;
    }//getColor

}//EpisodeBadge
