/*
 * Writes the saved state into a Parcel and reads it back through the class's CREATOR, the way the
 * framework restores view state, then compares the progress and the super state.
 */
package com.britelix.inmobi.sdk.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Parcel;
import android.view.View;

import com.britelix.inmobi.sdk.unifiedid.LoadingProgressSaveState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest {

    /** The state onSaveInstanceState builds comes back through a Parcel with its progress, as Android restores it. */
    @Test
    public void savedStateKeepsProgressThroughAParcel() {
        LoadingProgressSaveState state = new LoadingProgressSaveState(View.BaseSavedState.EMPTY_STATE);
        state.progress = 4200;
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(state, 0);
        // Reading starts where writing left off, so the position must go back to 0 or
        // readParcelable finds no data.
        parcel.setDataPosition(0);
        // readParcelable uses this class loader to find the class named in the Parcel and its
        // CREATOR.
        LoadingProgressSaveState restored = parcel.readParcelable(LoadingProgressSaveState.class.getClassLoader());
        parcel.recycle();
        assertEquals(4200, restored.progress);
        assertSame(View.BaseSavedState.EMPTY_STATE, restored.getSuperState());
    }
}
