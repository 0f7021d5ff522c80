package app.activity;

import android.os.IInterface;

/**
 * The activity-watcher binder interface: told when the foreground activity changes, by index or
 * by name.
 */
public interface CardData extends IInterface {
    void onActivityChanged(int index);

    void onActivityChanged(String name);
}
