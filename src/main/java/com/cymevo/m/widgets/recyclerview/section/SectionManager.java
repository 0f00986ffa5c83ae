/*
 * Sections are concatenated: each section's rows take a contiguous run of positions after the rows
 * of all earlier sections. getItemViewType and onBindViewHolder walk the list, subtracting each
 * section's count until the position falls inside one. onCreateViewHolder instead finds the
 * section by view type, which works because view types come from one shared counter and differ
 * between sections. getPosition does the reverse mapping.
 */
package com.cymevo.m.widgets.recyclerview.section;

import android.view.ViewGroup;

import com.cymevo.m.widgets.recyclerview.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The sections of a MultiSectionAdapter, in display order, and the mapping between adapter
 * positions and positions inside each section.
 */
public class SectionManager {
    private final List<Section> sectionList = new ArrayList<>();

    public void addSection(Section section) {
        if (section != null) {
            sectionList.add(section);
        }
    }

    public void addSection(int index, Section section) {
        if (section != null) {
            sectionList.add(index, section);
        }
    }

    public void removeSection(Section section) {
        sectionList.remove(section);
    }

    public void clearSectionList() {
        sectionList.clear();
    }

    public List<Section> getSectionList() {
        return sectionList;
    }

    public int getItemCount() {
        int count = 0;
        for (Section section : sectionList) {
            count += section.getItemCount();
        }
        return count;
    }

    /**
     * Sections of 3 and 5 rows, position 4: 4 is not below 3, so it becomes 1 in the second
     * section.
     */
    public int getItemViewType(int position) {
        for (Section section : sectionList) {
            int count = section.getItemCount();
            if (position < count) {
                return section.getItemViewType(position);
            }
            position -= count;
        }
        // A position past the total throws here, but onBindViewHolder ignores it silently.
        throw new IndexOutOfBoundsException("No section holds position " + position);
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        for (Section section : sectionList) {
            if (section.isContainsViewType(viewType)) {
                return section.onCreateViewHolder(parent, viewType);
            }
        }
        throw new IllegalArgumentException("No section holds view type " + viewType);
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
        for (Section section : sectionList) {
            int count = section.getItemCount();
            if (position < count) {
                section.onBindViewHolder(holder, position);
                return;
            }
            position -= count;
        }
    }

    /**
     * Position among all sections of a data item of the given section; -1 if the section is not
     * here.
     */
    public int getPosition(Section section, int dataPosition) {
        int start = 0;
        for (Section s : sectionList) {
            if (s == section) {
                // The section's header count is added because dataPosition indexes data items
                // only; a section with 2 headers after a 3-row section maps data item 0 to 3 + 2 +
                // 0 = 5. dataPosition itself is not range-checked.
                return start + s.getHeadersCount() + dataPosition;
            }
            start += s.getItemCount();
        }
        return -1;
    }
}
