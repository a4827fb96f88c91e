// Stand-in for the support-v13 library's android.support.v13.app.ActivityCompat: the app calls only
// finishAffinity(Activity), which it inherits from android.support.v4.app.ActivityCompat.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    private ActivityCompat() {
    }
}
