/*
 * Inflates each listed view binding against the application under Robolectric. Each one must yield
 * a root view. A layout that lacks a bound view, or has it as another type, makes inflate throw,
 * so the test fails.
 */
package com.velvatro.ap.worldbattle.databinding;

import android.view.LayoutInflater;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BindingsTest {
    /** bind() throws when a layout lacks a view or has it as another type, so inflating is the check. */
    @Test
    public void everyBindingInflatesItsLayoutAndFindsEveryView() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(RuntimeEnvironment.getApplication());
        for (Class<?> binding : new Class<?>[]{CropActivityCropBinding.class, CropLayoutDoneCancelBinding.class,
                CsConfirmDialogBinding.class, DialogSharepicDrawerBinding.class, LayoutAvatarPopupBinding.class,
                RgShareDrawerBinding.class}) {
            // inflate(LayoutInflater) is static on every generated binding, so it is looked up by
            // reflection and invoked with a null receiver.
            ViewBinding bound = (ViewBinding) binding.getMethod("inflate", LayoutInflater.class).invoke(null, inflater);
            assertNotNull(binding.getSimpleName(), bound.getRoot());
        }
    }
}
