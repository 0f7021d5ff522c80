package com.baidu.searchbox.bsearch.database;

public class ManagerData extends BaseRecord {

    public int version = 0;

    public String message = "";

    public long timestamp = 0;


    /**
     * The states of a table's sync.
     */
    public enum Status {
        NULL, UPTATING, UPDATED
    }

    /**
     * Returns the stored code (the ordinal) of UPTATING or UPDATED for those states; any other
     * value, null included, gets the code of Status.NULL.
     */
    public static int hashStatus(Status status) {
        int hashStatus = Status.NULL.ordinal();
        if (status == Status.UPTATING) {
            hashStatus = Status.UPTATING.ordinal();
        } else if (status == Status.UPDATED) {
            hashStatus = Status.UPDATED.ordinal();
        } else if (status == Status.NULL) {
            hashStatus = Status.NULL.ordinal();
        }
        return hashStatus;
    }



}
