/*
 * Parcelable saved state for a view that carries a long progress after the superclass state. It is
 * built from a view's super state and rebuilt from a Parcel through CREATOR.
 */
package com.britelix.inmobi.sdk.unifiedid;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Saved state of a progress view: the view's own state plus its progress.
 */
public class LoadingProgressSaveState extends View.BaseSavedState {

    public long progress;

    public LoadingProgressSaveState(Parcelable superState) {
        super(superState);
    }

    private LoadingProgressSaveState(Parcel in) {
        super(in);
        // Read after the super state, in the same order writeToParcel writes them; changing one
        // side alone breaks restoring.
        progress = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeLong(progress);
    }

    /**
     * Android finds this public static CREATOR field to rebuild the state from a Parcel; newArray
     * only sizes the array.
     */
    public static final Parcelable.Creator<LoadingProgressSaveState> CREATOR = new Parcelable.Creator<LoadingProgressSaveState>() {
        @Override
        public LoadingProgressSaveState createFromParcel(Parcel in) {
            return new LoadingProgressSaveState(in);
        }

        @Override
        public LoadingProgressSaveState[] newArray(int size) {
            return new LoadingProgressSaveState[size];
        }
    };
}
