/*
 * Invoking it always returns the Fragment passed to the constructor.
 */
package com.zalravia.universal.mvvm.fragment

import androidx.fragment.app.Fragment

internal class FragmentProviderFactory(
    private val fragment: Fragment
) : Function0<Fragment> by { fragment }
