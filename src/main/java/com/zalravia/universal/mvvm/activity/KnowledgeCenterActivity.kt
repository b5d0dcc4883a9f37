/*
 * Shows a lesson's knowledge base as two tabbed pages, sentences and notes, each built for the
 * same file name. The companion start method puts that name in the "fileName" extra, and initView
 * reads it back and creates both fragments. It then binds the ViewPager2 to a lazily created
 * adapter and the TabLayout to the pager through TabLayoutMediator.
 */
package com.zalravia.universal.mvvm.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.zalravia.common.base.mvvm.CommonVMActivity
import com.zalravia.common.base.mvvm.CommonViewModel
import com.zalravia.universal.R
import com.zalravia.universal.mvvm.fragment.NoteListFragment
import com.zalravia.universal.mvvm.fragment.SentenceFragment
import kotlinx.android.synthetic.main.activity_knowledge_layout.*

class KnowledgeCenterActivity : CommonVMActivity<CommonViewModel>() {

    // Titles are looked up by pager position, so their order must match the fragments added in
    // initView.
    private val titles = listOf("句子", "笔记")
    // Built on the first read of pagerAdapter, which happens in initView once the activity exists
    // to host the FragmentStateAdapter.
    private val adapterLazy = lazy { FragmentTabAdapter() }
    private val fragments = mutableListOf<Fragment>()

    override fun getLayoutId(): Int = R.layout.activity_knowledge_layout

    fun initImmersion() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra, including start called with a null name, becomes an empty string, so
        // both fragments always receive a non-null argument.
        var fileName = intent.getStringExtra("fileName")
        if (fileName == null) {
            fileName = ""
        }
        fragments.add(SentenceFragment.newInstance(fileName))
        fragments.add(NoteListFragment.newInstance(fileName))

        rl_title_left.setOnClickListener { finishAfterTransition() }
        tv_title.text = "本课知识库"

        val pager = knowledgeCenterViewPager
        //为ViewPager替换新的Adapter
        pager.adapter = pagerAdapter
        //设置缓存Fragment
        pager.offscreenPageLimit = fragments.size - 1
        //绑定TabLayout
        TabLayoutMediator(knowledgeCenterTab, pager) { tab, position ->
            tab.text = titles[position]
        }.attach()

    }

    override fun getPageTitle(): String {
        return "知识中心"
    }


    val pagerAdapter: FragmentTabAdapter
        get() = adapterLazy.value

    // Inner so it can read the activity's fragments list; position 0 gives the sentence page and 1
    // the note page.
    inner class FragmentTabAdapter : FragmentStateAdapter(this@KnowledgeCenterActivity) {
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    companion object {
        /**
         * Does nothing when the context is null; a null fileName is passed on and read back as an
         * empty string.
         */
        fun start(activity: Context?, fileName: String?) {
            if (null != activity) {
                val intent = Intent(activity, KnowledgeCenterActivity::class.java)
                intent.putExtra("fileName", fileName)
                activity.startActivity(intent)
            }

        }
    }

}
