package com.zalravia.longvideo.ui.collection.learning

internal fun CollectionLearningActivity.countdownTick(secondColor: Int, firstColor: Int) {
    // Choice questions (type 1) only mark answered; other types show results, reset answerState
    // and stop.
    if (progressValue == 0) {
        val isChoice = videoInfo?.question?.type == 1
        if (isChoice) {
            choiceAdapter?.markAnswered()
        } else {
            // 非选择题：倒计时结束后显示结果
            isTopicFinish = true
            viewBinding.tflTopicText.adapter.notifyDataChanged()
            closeTopic()
            answerState = 0
            stopCountdown()
        }
    } else {
        // Drops by 2 per call, e.g. 10 then 8.
        progressValue -= 2
        // progressStep is checked first, so it wins once both are passed; colour is set only on
        // change.
        if(progressValue <= progressStep){
            if(viewBinding.countdownProgress.reachedBarColor != secondColor){
                viewBinding.countdownProgress.reachedBarColor = secondColor
            }
        }else if(progressValue <= progressHalf){
            if(viewBinding.countdownProgress.reachedBarColor != firstColor){
                viewBinding.countdownProgress.reachedBarColor = firstColor
            }
        }
        viewBinding.countdownProgress.setProgress(progressValue)
    }
}
