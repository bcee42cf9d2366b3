// Stand-in for androidx.viewbinding (an AAR): what a generated binding class implements.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
