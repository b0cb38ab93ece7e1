// Replacement for the RxActivityResult library (VictorAlbertos), which no registry here serves:
// the result an activity started through RxActivityResult returned.
package rx_activity_result2;

import android.content.Intent;

public final class Result {
    private final int resultCode;
    private final Intent data;

    Result(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int resultCode() {
        return resultCode;
    }

    /** The returned intent; null when the activity set none. */
    public Intent data() {
        return data;
    }
}
