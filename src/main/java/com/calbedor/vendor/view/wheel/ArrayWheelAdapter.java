package com.calbedor.vendor.view.wheel;

import com.calbedor.vendor.adapter.NumericWheelAdapter;

/**
 * Wheel adapter over an array of texts (T is the item type the callers name, String). It is the
 * project's NumericWheelAdapter under the name SubmitOrderActivity uses.
 */
public class ArrayWheelAdapter<T> extends NumericWheelAdapter {

    public ArrayWheelAdapter(String[] items) {
        super(items);
    }
}
