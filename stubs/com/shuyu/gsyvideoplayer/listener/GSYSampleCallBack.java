// Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served): a VideoAllCallBack class to extend,
// overriding only the events wanted.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack implements VideoAllCallBack {
}
