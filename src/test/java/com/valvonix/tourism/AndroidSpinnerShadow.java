package com.valvonix.tourism;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Robolectric's own AbsSpinner shadow calls onItemSelected at once on every setSelection, so the
 * home tab's weather spinner (whose listener selects item 0 again) recurses without end. Android
 * reports a selection only when it changes; this empty shadow leaves AbsSpinner as Android has it.
 */
@Implements(AbsSpinner.class)
public class AndroidSpinnerShadow extends ShadowAdapterView {
}
