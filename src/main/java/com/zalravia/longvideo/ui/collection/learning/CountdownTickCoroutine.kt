package com.zalravia.longvideo.ui.collection.learning

internal fun CollectionLearningActivity.countdownTick(secondColor: Int, firstColor: Int) {
    // Choice questions (type 1) only mark answered; other types show results, reset optionPosition
    // and stop.
    if (countdownSeconds == 0) {
        val isChoice = videoInfo?.question?.type == 1
        if (isChoice) {
            choiceAdapter?.markAnswered()
        } else {
            // 非选择题：倒计时结束后显示结果
            showResult = true
            viewBinding.optionsRecycler.adapter.notifyDataChanged()
            onAnswerTimeout()
            optionPosition = 0
            stopCountdown()
        }
    } else {
        // Drops by 2 per call, e.g. 10 then 8.
        countdownSeconds -= 2
        // secondThreshold is checked first, so it wins once both are passed; colour is set only on
        // change.
        if(countdownSeconds <= secondThreshold()){
            if(viewBinding.countdownBar.reachedBarColor != secondColor){
                viewBinding.countdownBar.reachedBarColor = secondColor
            }
        }else if(countdownSeconds <= firstThreshold()){
            if(viewBinding.countdownBar.reachedBarColor != firstColor){
                viewBinding.countdownBar.reachedBarColor = firstColor
            }
        }
        viewBinding.countdownBar.setProgress(countdownSeconds)
    }
}
