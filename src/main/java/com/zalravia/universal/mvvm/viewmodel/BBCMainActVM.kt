/*
 * Declares an empty view model carrying ViewModelMarker, with no state or requests.
 */
package com.zalravia.universal.mvvm.viewmodel

import com.zalravia.common.base.mvvm.CommonViewModel
import unnamed.ViewModelMarker

@ViewModelMarker
class BBCMainActVM: CommonViewModel()
