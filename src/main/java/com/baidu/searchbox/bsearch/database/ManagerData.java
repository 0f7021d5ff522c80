package com.baidu.searchbox.bsearch.database;

public class ManagerData extends BaseRecord {

    public int version = 0;

    public String message = "";

    public long timestamp = 0;


    /**
     * Returns the hash of UPTATING or UPDATED for those states; any other value, null included,
     * gets the hash of Status.NULL.
     */
    public static int hashStatus(Status mState) {
        int hashStatus = Status.NULL.hashCode();
        if (mState == Status.UPTATING) {
            hashStatus = Status.UPTATING.hashCode();
        } else if (mState == Status.UPDATED) {
            hashStatus = Status.UPDATED.hashCode();
        } else if (mState == Status.NULL) {
            hashStatus = Status.NULL.hashCode();
        }
        return hashStatus;
    }



}
