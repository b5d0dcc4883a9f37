/*
 * Search header view that shows either an editable query field or a read-only text display, with
 * delete and cancel buttons. Typed text goes through a text watcher into a stream that is
 * debounced by one second and handed to the debounce listener on the main thread. Keyboard search
 * actions go through a separate 500 ms stream to the action-search listener. Both subscriptions
 * share one composite, which is disposed on ON_DESTROY only after bindLifecycle has registered the
 * view. The input-mode flag picks the visible text view and changes how setText and
 * setExitListeners behave.
 */
package com.zalravia.universal.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zalravia.universal.R
import java.util.concurrent.TimeUnit
import unnamed.ApiObservable
import unnamed.CompositeRequestDisposable
import unnamed.Disposable
import unnamed.IoScheduler
import unnamed.ErrorLogger
import unnamed.SchedulerProvider
import unnamed.addTextWatcher

/**
 * @propertyName: SearchTopView
 * @description: 搜索页头部自定义view
 */

class SearchTopView @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {
    /**
     * Created lazily by addDisposable and set to null on destroy, so a later addDisposable starts
     * a new composite.
     */
    private var disposable: CompositeRequestDisposable? = null
    private var debounceListener: ((content: String) -> Unit)? = null
    private var actionSearchListener: ((content: String) -> Unit)? = null
    private var textClearListener: (() -> Unit)? = null
    private var viewClickListener: ((view: View) -> Unit)? = null

    /**
     * Set by setText in input mode so that programmatic text is emitted as an empty string and
     * never reaches the debounce listener; only the debounced subscriber clears it, so non-blank
     * typing in that window is suppressed as well.
     */
    @Volatile
    private var debouncing = false
    private var inputMode = true
    private var inputView: View? = null
    var editText: AppCompatEditText? = null
    var showEditText: AppCompatTextView? = null
    private var deleteButton: AppCompatImageView? = null
    var cancelButton: AppCompatTextView? = null
    fun addDisposable(subscription: Disposable) {
        disposable?.also {
            it.add(subscription)
        } ?: run {
            disposable = CompositeRequestDisposable(subscription)
        }
    }

    /**
     *
     * 绑定声明周期
     *
     * @param lifecycle
     */
    fun bindLifecycle(lifecycle: Lifecycle){

        // Without this registration onDestroy is never called and both subscriptions stay alive.
        lifecycle.addObserver(this)
    }

    /**
     * Views must be looked up before initClearButton, because the watcher and editor listener
     * attach to editText and deleteButton.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_search_top_view, this)
        inputView = findViewById(R.id.ll_inputView)
        editText = findViewById(R.id.edit)
        showEditText = findViewById(R.id.tv_show_edit)
        deleteButton = findViewById(R.id.iv_btn_delete)
        cancelButton = findViewById(R.id.tv_btn_cancel)
        setBackgroundColor(ContextCompat.getColor(context, R.color.base_text_color_white))
        initClearButton()
    }

    fun initClearButton(){
        initDebounce()
        initEditorAction()
        // Clearing the field runs afterTextChanged, which hides this button and fires
        // textClearListener.
        deleteButton?.setOnClickListener { editText?.setText("") }
    }

    /**
     *
     * 初始化防抖
     *
     */
    fun initDebounce() {
        val subscription = ApiObservable.create<String> { emitter ->
            editText?.addTextWatcher {
                afterTextChanged {
                    // Any non-empty text shows the button, including whitespace-only text.
                    deleteButton?.visibility = if (it?.length ?: 0 > 0) View.VISIBLE else View.GONE
                    if (it != null) {
                        if (it.toString().trim().isNotEmpty()) {
                            // For example, typing "shoe" emits "shoe"; if setText set the flag
                            // just before, "" is emitted instead.
                            emitter.onNext(if (!debouncing) it.toString() else "")

                        } else {
                            // Blank or whitespace-only text fires the clear listener at once,
                            // without debouncing.
                            textClearListener?.invoke()
                            emitter.onNext("")
                        }
                    }
                }
            }
        }.debounce(1000, TimeUnit.MILLISECONDS).subscribeOn(IoScheduler.io()).observeOn(SchedulerProvider.mainThread()).subscribe({
            debouncing = false
            var content = it
            // Empty values from clearing or suppression are dropped here, but they still reset the
            // flag above.
            if (it.isNotEmpty()) {
                // A 60-character query reaches the listener as its first 50 characters.
                if (it.length > 50) {
                    content = it.substring(0, 50)
                }
                debounceListener?.invoke(content)
            }
        }, {
            debouncing = false
            ErrorLogger.error(it)
        })
        addDisposable(subscription)
    }

    /**
     *
     * 初始化键盘上的搜索按钮点击事件
     *
     */
    fun initEditorAction() {
        val subscription = ApiObservable.create<String> { emitter ->
            editText?.setOnEditorActionListener { _, actionId, event ->
                // 判断actionId
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == 0 && event != null) {
                    // Because && binds tighter, this branch runs for IME_ACTION_SEARCH, or for
                    // action 0 with a key event; returning true consumes the action.
                    emitter.onNext(editText?.text?.toString() ?: "")
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }

        }.debounce(500, TimeUnit.MILLISECONDS).subscribeOn(IoScheduler.io()).observeOn(SchedulerProvider.mainThread()).subscribe({
            // Empty text is ignored, and unlike the debounce path it is not cut to 50 characters.
            if (it.isNotEmpty()) {
                actionSearchListener?.invoke(it)
            }
        }, {
            ErrorLogger.error(it)
        })
        addDisposable(subscription)

    }

    /**
     *
     * 设置取消按钮点击事件
     *
     * @param exit
     * @param clickListener
     */
    fun setExitListeners(exit: (v: View) -> Unit, clickListener: ((v: View) -> Unit)?=null) {
        // In input mode clickListener is ignored, so setInputMode(false) must come before this
        // call for the input area to respond.
        if (!inputMode) {
            viewClickListener = clickListener
            inputView?.setOnClickListener { clickListener?.invoke(it)}
        }
        cancelButton?.setOnClickListener { exit.invoke(it) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Disposal happens once; nulling the field keeps a repeated ON_DESTROY from touching the
        // old composite.
        disposable?.takeIf { !it.isDisposed }?.let {
            it.dispose()
            disposable = null
        }
    }

    fun setInputMode(mode: Boolean) {
        inputMode = mode
        if (mode) {
            showEditText?.visibility = View.GONE
            editText?.visibility = View.VISIBLE
        } else {
            showEditText?.visibility = View.VISIBLE
            editText?.visibility = View.GONE
        }
    }

    fun setOnActionSearchListener(block: (content: String) -> Unit) {
        actionSearchListener = block
    }

    fun setOnDebounceListener(block: (content: String) -> Unit) {
        debounceListener = block
    }

    fun setOnTextClearListener(block: () -> Unit) {
        textClearListener = block
    }

    /**
     *
     * 控制textview 还是edittext
     *
     * @param text
     */
    fun setText(text: String) {
        // In input mode the text goes through the watcher, so the flag must be set first.
        if (inputMode) {
            debouncing = true
            editText?.setText(text)
        } else {
            showEditText?.setText(text)
            deleteButton?.visibility = View.VISIBLE
            // In display mode the delete button only notifies the listener and leaves the shown
            // text as it is.
            deleteButton?.setOnClickListener { textClearListener?.invoke() }
        }
    }

    companion object

}
