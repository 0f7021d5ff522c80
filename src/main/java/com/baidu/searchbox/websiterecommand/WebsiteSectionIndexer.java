/*
 * Maps list sections to item positions. The constructor turns per-section counts into starting
 * positions. getPositionForSection looks a start up directly, and getSectionForPosition
 * binary-searches the starts. Section labels are trimmed in place in the caller's array, with null
 * turned into an empty string.
 */
package com.baidu.searchbox.websiterecommand;

import android.widget.SectionIndexer;

import java.util.Arrays;

public class WebsiteSectionIndexer implements SectionIndexer {
    private final int[] positions;
    private final int count;
    private final String[] sections;

    // sections 首字母
    // counts 首字母对应的元素
    public WebsiteSectionIndexer(String[] sections, int[] counts) {
        super();

        if (sections == null || counts == null) {
            throw new NullPointerException();
        }

        if (sections.length != counts.length) {
            throw new IllegalArgumentException("The sections and counts arrays must have the same length");
        }

        this.sections = sections;
        this.positions = new int[counts.length];

        int startPosition = 0;
        for (int i = 0; i < counts.length; i++) {
            if (sections[i] == null) {
                sections[i] = "";
            } else {
                sections[i] = sections[i].trim();
            }
            // A running sum gives each start; for example, counts {2,0,3} give positions {0,2,2}
            // and count 5.
            this.positions[i] = startPosition;
            startPosition += counts[i];
        }

        count = startPosition;
    }

    // 返回 首字母 所对应的 元素位置
    @Override
    public int getPositionForSection(int section) {
        if (section < 0 || section > sections.length - 1) {
            return -1;
        }
        return positions[section];
    }

    // 返回 元素位置 所对应的 首字母
    @Override
    public int getSectionForPosition(int position) {
        int section = -1;
        if (position >= 0 && position < count) {
            // With starts {0,2,2}, position 1 misses and the search returns -2, giving section 0.
            // Position 2 matches, and the loop moves to the last matching section, 2, which skips
            // the empty section 1.
            section = Arrays.binarySearch(positions, position);
            if (section < 0) {
                section = -section - 2;
            }
            while (section + 1 < positions.length && positions[section + 1] == position) {
                section++;
            }
        }
        return section;
    }

    // 返回 所有的首字母
    @Override
    public Object[] getSections() {
        return sections;
    }

}
