/*
 * Each invocation returns a newly constructed FeedBackDialog, not a shared one.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.universal.dialog.FeedBackDialog

internal object FeedBackDialogFactory : Function0<FeedBackDialog> by { FeedBackDialog() }
