/*
 * Declares an empty LinearLayout subclass that is built only from a Context.
 */
package com.renrabex.video.course.widget.roleplay

import android.annotation.SuppressLint
import android.content.Context
import android.widget.LinearLayout

@SuppressLint("ViewConstructor")
class RoleScoreView protected constructor(context: Context) : LinearLayout(context)
