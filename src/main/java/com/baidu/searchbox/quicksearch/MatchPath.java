/*
 * A fixed-capacity match cursor that stores each selected match as one packed int and decodes
 * start, end and index on demand. next() empties it for reuse without reallocating. An arbitrary
 * data object rides along for matchers to keep between calls.
 */
package com.baidu.searchbox.quicksearch;

import com.baidu.android.common.match.MatchCursor;

public class MatchPath
        implements MatchCursor
{
    private int path[];
    private Object tag;
    private int position;


    /**
     * The capacity is fixed. Position -1 means empty.
     */
    public MatchPath(int capacity)
    {
        position = -1;
        path = new int[capacity];
    }
    
    @Override
    public int count()
    {
        return position + 1;
    }
    
    @Override
    public int getStart(int i)
    {
        // For example, select(3, 1, 2) stores 3*65536 + 256 + 2 = 196866; shifting by 16 gives 3,
        // (196866>>>8)&255 gives 1, and &255 gives 2. End and index must lie in 0..255 to decode
        // correctly.
        return path[i] >>> 16;
    }
    
    @Override
    public void setData(Object data)
    {
        tag = data;
    }
    
    // packs start, end and index into one int: start << 16 | end << 8 | index
    @Override
    public boolean select(int start, int end, int index)
    {
        position++;
        // When full, the position is restored and false returned, so the excess selection is
        // dropped and the stored ones stay intact.
        if (position >= path.length) {
            position--;
            return false;
        }
        
        path[position] = (start << 16) + (end << 8) + index;
        return true;
    }
    
    @Override
    public int getEnd(int i)
    {
        return (path[i] >>> 8) & 255;
    }
    
    @Override
    public Object getData()
    {
        return tag;
    }
    
    @Override
    public int getIndex(int i)
    {
        return path[i] & 255;
    }
    
    @Override
    public MatchCursor next()
    {
        position = -1;
        return this;
    }

}
