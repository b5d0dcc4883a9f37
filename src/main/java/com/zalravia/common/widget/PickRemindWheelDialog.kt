package com.zalravia.common.widget

import android.app.Dialog
import android.content.Context

/** The dialog for picking a study-reminder time from a wheel of items of type T. */
class PickRemindWheelDialog<T>(context: Context) : Dialog(context)
