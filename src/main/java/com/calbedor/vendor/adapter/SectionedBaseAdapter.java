package com.calbedor.vendor.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Base of the sectioned lists (PinnedHeaderListView, SectionListView). The flat list is each
 * section's header row followed by its item rows: with two sections of 2 and 3 items, position 0
 * is header 0, 1-2 are items 0-1 of section 0, 3 is header 1 and 4-6 are items 0-2 of section 1.
 * A header row maps to (section, -1), so the flat getItem gives what the subclass returns for
 * position -1 (null in the subclasses) and getItemId gives -1.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 1;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    @Override
    public int getCount() {
        int count = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            count += getCountForSection(i) + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        if (isSectionHeader(position)) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Headers and items recycle separately, so each getter only gets back its own kind of row.
     */
    @Override
    public int getItemViewType(int position) {
        return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
    }

    /**
     * The section the flat position falls in; a position past the end gives the last section.
     */
    public int getSectionForPosition(int position) {
        int sectionStart = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position < sectionEnd) {
                return i;
            }
            sectionStart = sectionEnd;
        }
        return sectionCount - 1;
    }

    /**
     * The row inside its section, or -1 for the section's header row.
     */
    public int getPositionInSectionForPosition(int position) {
        int sectionStart = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            int sectionEnd = sectionStart + getCountForSection(i) + 1;
            if (position < sectionEnd) {
                return position - sectionStart - 1;
            }
            sectionStart = sectionEnd;
        }
        return -1;
    }

    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }
}
