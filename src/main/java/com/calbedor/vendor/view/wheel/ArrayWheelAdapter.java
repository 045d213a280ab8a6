package com.calbedor.vendor.view.wheel;

import com.calbedor.vendor.adapter.NumericWheelAdapter;

/**
 * Wheel adapter over an array of any items, shown by their toString() text. It is the
 * project's NumericWheelAdapter over those texts.
 */
public class ArrayWheelAdapter<T> extends NumericWheelAdapter {

    public ArrayWheelAdapter(T[] items) {
        super(toStrings(items));
    }

    private static <T> String[] toStrings(T[] items) {
        if (items == null) {
            return null;
        }
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            texts[i] = items[i] == null ? null : items[i].toString();
        }
        return texts;
    }
}
