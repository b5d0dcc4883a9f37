/*
 * Lists the sentences stored under the file name passed to newInstance. The list is fetched on the
 * first onResume and again on each pull-to-refresh, and both paths go through the ViewModel's
 * noteBeans stream. The observer then either fills the adapter or shows an empty placeholder.
 */
package com.zalravia.universal.mvvm.fragment

import com.zalravia.library_model.readmode.AddNoteRequestBean
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zalravia.common.base.mvvm.CommonVMFragment
import com.zalravia.common.qmui_expande.QMUIEmptyViewCustom
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.adapter.SentenceListAdapter
import com.zalravia.universal.mvvm.viewmodel.ProgramViewModel

class SentenceFragment : CommonVMFragment<ProgramViewModel>() {

    private val sentenceAdapter: SentenceListAdapter by lazy { SentenceListAdapter() }
    /**
     * Limits the automatic fetch to the first onResume; later resumes keep what is shown.
     */
    private var needLoad = true
    private var fileName: String? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_sentence_layout
    }

    override fun initView(view: View) {
        // Yields "" when the argument is missing or stored as null.
        fileName = arguments?.getString("fileName","")
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_sentence_refresh).setOnRefreshListener {
            viewModel.fetchByFileName(fileName)
        }
        setupRecyclerView()
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewModel.noteBeans.observe(this){
            onSentencesLoaded(it)
        }
    }

    private fun onSentencesLoaded(bodyBeans: List<AddNoteRequestBean>) {
        // Stops the refresh indicator for every result, whether pull-to-refresh or onResume
        // started the fetch.
        requireView().findViewById<SmartRefreshLayout>(R.id.fragment_sentence_refresh).finishRefresh()
        if (bodyBeans.isEmpty()) {
            // Clears old rows before the empty view is attached, so the placeholder is shown
            // instead of stale sentences.
            sentenceAdapter.setNewData(emptyList())
            sentenceAdapter.emptyView =
                QMUIEmptyViewCustom(requireContext()).apply { showCustom(R.drawable.icon_empty_my_note,"暂无更多内容") }
        } else {
            sentenceAdapter.setNewData(bodyBeans)
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.fragment_sentence_rcv)
            .apply {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = sentenceAdapter
            }
    }

    override fun onResume() {
        if (needLoad) {
            needLoad = false
            viewModel.fetchByFileName(fileName)
        }
        super.onResume()
    }

    companion object{
        /**
         * A null fileName is stored as null and read back as "" in initView.
         */
        fun newInstance(fileName:String?):SentenceFragment{
            val bundle = Bundle()
            bundle.putString("fileName",fileName)
            return SentenceFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
