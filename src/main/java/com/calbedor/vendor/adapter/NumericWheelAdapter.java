/*
 * Serves a fixed string array to a wheel picker, giving null for indexes outside it and reporting
 * the longest item's length.
 */
package com.calbedor.vendor.adapter;

public class NumericWheelAdapter implements WheelAdapter {
    private String[] items;

    public NumericWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        // A null array or an out-of-range index gives null instead of throwing.
        if (index >= 0 && index < getItemsCount() && items != null && items.length > 0) {
            return items[index];
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public int getMaximumLength() {
        // Returns the length of the longest item.
        int max = 0;
        // Null items are skipped; a null or empty array gives 0.
        if (items != null) {
            for (String item : items) {
                if (item != null && item.length() > max) {
                    max = item.length();
                }
            }
        }
        return max;
    }
}
