package com.baidu.searchbox.util;

public class Pair {
    /** Our first element */
    public final Object first;

    /** Our second element */
    public final Object second;

    /**
     * Construct a Pair holding the two elements
     */
    public Pair(Object a, Object b) {
        this.first = a;
        this.second = b;
    }

    /**
     * Convenience method for creating a Pair.
     * @param a the first object in the Pair
     * @param b the second object in the pair
     * @return a new Pair holding a and b
     */
    public static Pair of(Object a, Object b) {
        return new Pair(a, b);
    }

    @Override
	public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Pair)) {
            return false;
        }
        Pair p;
        try {
            p = (Pair) o;
        } catch (ClassCastException ignore) {
            return false;
        }
        return first.equals(p.first) && second.equals(p.second);
    }

    @Override
	public int hashCode() {
        int result = 1;
        result = 31 * result + first.hashCode();
        result = 31 * result + second.hashCode();
        return result;
    }
}
