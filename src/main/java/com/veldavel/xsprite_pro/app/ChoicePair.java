/*
 * select(b) returns trueValue when b is true and falseValue otherwise, so one list of pairs can
 * serve both lists. For example, a pair with values 3 and 5 gives 5 for select(false). toString
 * returns the label, so adapters that show toString show the label.
 */
package com.veldavel.xsprite_pro.app;

/**
 * A labelled list choice holding two values: trueValue for the local list (category),
 * falseValue for the online list (source version). The label is what the list shows.
 */
public class ChoicePair {
    private String label;
    public int trueValue;
    public int falseValue;

    public ChoicePair(String label, int trueValue, int falseValue) {
        this.label = label;
        this.trueValue = trueValue;
        this.falseValue = falseValue;
    }

    public int select(boolean b) {
        return b ? trueValue : falseValue;
    }

    @Override
    public String toString() {
        return label;
    }
}
