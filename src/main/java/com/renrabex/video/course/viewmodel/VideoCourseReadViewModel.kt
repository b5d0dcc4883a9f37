/*
 * An empty ViewModel marked with ClassMarker that carries no state or logic.
 */
package com.renrabex.video.course.viewmodel

import androidx.lifecycle.ViewModel
import unnamed.ClassMarker

@ClassMarker
class VideoCourseReadViewModel : ViewModel()
