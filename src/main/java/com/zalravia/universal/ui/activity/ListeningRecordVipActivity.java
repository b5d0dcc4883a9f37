/*
 * Shows a swipeable pager of speaking-practice cards, one fragment per VipRecordEntity. onCreate
 * reads a demo flag from the launching Intent. initRecords then fills records with fixed sample
 * words and sentences, or with the lyric messages held by the AudioService singleton, and builds a
 * fragment list in the same order. initViewPager gives that list to the adapter and opens at
 * currentIndex. Entities reach their fragments as Parcelable arguments, and the RecordAnalyzer
 * recording directory is deleted when the activity is destroyed.
 */
package com.zalravia.universal.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zalravia.library_model.renrabex_entity.LrcEntity;
import com.zalravia.universal.R;
import com.zalravia.universal.adapter.CommonViewpageAdapter;
import com.zalravia.universal.base.BaseUI;
import com.zalravia.universal.service.AudioService;
import com.zalravia.universal.ui.fragment.VipRecordEndFragment;
import com.zalravia.universal.ui.fragment.VipRecordSentFragment;
import com.zalravia.universal.ui.fragment.VipRecordWordFragment;
import com.zalravia.universal.utils.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import unnamed.LessonFiles;
import unnamed.SoundPlayer;
import unnamed.RecordAnalyzer;
import unnamed.VipSettingPopup;
import unnamed.VipChecker;

/**
 * 听录音-语音互动(VIP口语)
 */
@ContentView(R.layout.activity_listening_record_vip)
public class ListeningRecordVipActivity extends BaseUI implements View.OnClickListener {

    //viewPager
    @ViewInject(R.id.activity_main_renrabex_nvp_scroll)
    public ViewPager viewPager;

    //返回
    @ViewInject(com.zalravia.common.R.id.rl_back)
    public RelativeLayout rl_back;

    //第x个句子
    @ViewInject(R.id.tv_num)
    public TextView tvNum;
    //句子总数
    @ViewInject(R.id.tv_num_total)
    public TextView tvNumTotal;
    //标题
    @ViewInject(com.zalravia.kidcourse.R.id.tv_title)
    public TextView tvTitle;
    //设置
    @ViewInject(R.id.rl_set)
    public RelativeLayout rl_set;

    /**
     * 是否Demo
     */
    public boolean vipDemo=false;
    /**
     * 列表数据
     */
    public List<VipRecordEntity> records=new ArrayList<>();
    /**
     * Fragment列表
     */
    public List<Fragment> fragments=new ArrayList<>();
    /**
     * 声音服务
     */
    public AudioService audioService;
    /**
     * 当前选中的item
     */
    public int currentIndex;

    /**
     * Microphone plus external storage read and write, requested together in onCreate.
     */
    public String[] permissions={
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the shared AudioService instance the activity closes at once, in demo mode too,
        // and the return skips all later setup.
        audioService = AudioService.getInstance();
        if(audioService==null){
            finish();
            return;
        }

        requestPermissions(permissions, (int) Math.random());

        // readIntent must run before initRecords, because vipDemo chooses which record set is
        // built. initViewPager comes last because it needs the fragments and the currentIndex that
        // initRecords sets.
        readIntent();

        bindClicks();

        initRecords();

        initViewPager();
    }

    /**
     * 初始化数据
     */
    public final void initRecords(){
        // Clearing both lists lets a repeat call rebuild them instead of appending. Records and
        // fragments stay index-aligned, one fragment per record of type 0, 1 or 2.
        records.clear();
        fragments.clear();
        if(vipDemo){
            // Demo samples have sample=true, relative audio paths under record_sample, and null
            // start and end times.
            records.add(new VipRecordEntity(0,"climate", "n.气候;氛围;状况;局势",
                    "record_sample/climate.mp3", true,null,null));
            records.add(new VipRecordEntity(0,"nationality", "n.国籍;民族性;国家;部落",
                    "record_sample/nationality.mp3", true,null,null));

            records.add(new VipRecordEntity(1,"Sorry I have to go now.", "对不起，我现在得走了。",
                    "record_sample/Sorry_I_have_to_go_now.mp3", true,null,null));
            records.add(new VipRecordEntity(1,"Everything is the same as usual.", "一切都和平常一样。",
                    "record_sample/Everything_is_the_same_as_usual.mp3", true,null,null));
            // The upgrade card (type 2) is added only when VipChecker.isVip() is false, so the
            // demo has 5 pages for those users and 4 otherwise.
            if(!VipChecker.isVip())
                records.add(new VipRecordEntity(2,null,null,null,true,null,null));
        }else{
            tvTitle.setText("口语录音");
            // If the service has no lyric entity, or its message list is null, records stays
            // empty; the pager then gets no pages and the total reads "/0".
            if(audioService.getLrcEntity()!=null){
                // Every record shares the service's current URL, and each message's start and end
                // times mark its own segment.
                String audioUrl=audioService.currentUrl;
                List<LrcEntity.BaseMessageEntity> messageList = audioService.getLrcEntity()
                        .getList_message();
                if(messageList!=null){
                    for(int i=0;i<messageList.size();i++){
                        LrcEntity.BaseMessageEntity entity=messageList.get(i);
                        String english=entity.getEnglish();
                        String chinese=entity.getChinese();
                        int type=0;
                        // An entry with no English text counts as a sentence (type 1); otherwise
                        // LessonFiles.isAsciiLetters decides between word (0) and sentence (1).
                        if(TextUtils.isEmpty(english))
                            type = 1;
                        else if(LessonFiles.isAsciiLetters(english))
                            type=0;
                        else
                            type=1;
                        // Each lyric message becomes exactly one record, with sample=false.
                        records.add(new VipRecordEntity(type,english,chinese,
                                audioUrl,false,entity.getTime_start(), entity.getTime_end()));
                        // currentIndex ends as the index of the last message flagged selected;
                        // with flags on messages 2 and 5 it becomes 5. If no message is flagged,
                        // it keeps its earlier value, which is 0 on a fresh activity.
                        currentIndex=entity.isSelected()?i:currentIndex;
                    }
                }
            }
        }
        // Word and sentence records are passed to their fragments under different Bundle keys, and
        // the upgrade card gets no arguments.
        for(VipRecordEntity entity:records){
            switch (entity.getType()){
                case 0://单词
                    VipRecordWordFragment wordFragment = new VipRecordWordFragment();
                    Bundle wordBundle = new Bundle();
                    wordBundle.putParcelable("Key_Word_Entity",entity);
                    wordFragment.setArguments(wordBundle);
                    fragments.add(wordFragment);
                    break;
                case 1://句子
                    VipRecordSentFragment sentFragment = new VipRecordSentFragment();
                    Bundle sentBundle = new Bundle();
                    sentBundle.putParcelable("Key_Sent_Entity",entity);
                    sentFragment.setArguments(sentBundle);
                    fragments.add(sentFragment);
                    break;
                case 2://升级购买
                    fragments.add(new VipRecordEndFragment());
                    break;
            }
        }
        // The total is the fragment count, prefixed with a slash so it reads after the current
        // number in tvNum.
        tvNumTotal.setText("/"+fragments.size());
    }

    /**
     * 初始化viewPager
     */
    public final void initViewPager(){
        // Only onPageSelected does work; the other two callbacks are required by the interface and
        // left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so the first page shows "1".
                tvNum.setText((position+1)+"");
                // Only in demo mode is the title set per page, chosen by the fragment's class: a
                // word card gets one heading, a sentence card another, and anything else the
                // upgrade heading.
                if(vipDemo) {
                    Fragment fragment = fragments.get(position);
                    if (fragment instanceof VipRecordWordFragment) {
                        tvTitle.setText("示例单词");
                    } else if (fragment instanceof VipRecordSentFragment) {
                        tvTitle.setText("示例句子");
                    } else {
                        tvTitle.setText("升级购买");
                    }
                }
                // Stopping the shared SoundPlayer on every page change keeps audio from the
                // previous card from playing on into the next.
                SoundPlayer.getInstance().stop();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setPageTransformer(false, new ScaleTransformer());
        // With a limit of 2, the current fragment plus up to two on each side stay alive, which
        // covers all five demo pages.
        viewPager.setOffscreenPageLimit(2); // 左右各保留2个页面
        viewPager.setAdapter(new CommonViewpageAdapter(getSupportFragmentManager(), fragments));
        // Called after setAdapter, so the pager already has pages to move to.
        viewPager.setCurrentItem(currentIndex);
    }

    /**
     * 绑定响应事件
     */
    public final void bindClicks(){
        rl_back.setOnClickListener(this);
        rl_set.setOnClickListener(this);
    }

    /**
     * 获取参数
     */
    public final void readIntent(){
        Intent intent = getIntent();
        // Defaults to false, so a launch without the extra builds its records from the
        // AudioService lyrics.
        vipDemo=intent.getBooleanExtra("Key_Is_Vip_Demo",false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case com.zalravia.common.R.id.rl_back://返回
                finish();
                break;
            case R.id.rl_set://设置
                // The settings popup is anchored to the first child of the content frame, the root
                // of this activity's inflated layout.
                new VipSettingPopup(context,(((ViewGroup)findViewById(android.R.id.content))).getChildAt(0)).show();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and removes the whole RecordAnalyzer recording directory, so
        // files in it are not kept once this screen closes.
        LessonFiles.deleteDir(RecordAnalyzer.getInstance().getRecordDir());
    }

    /**
     * Holds one card's data and is passed to a fragment inside a Bundle. The constructor never
     * sets note and hint, so they stay null unless assigned directly, yet both are still written
     * to and read from the parcel.
     */
    public static class VipRecordEntity implements Parcelable {
        /**
         * 类型 0.单词的例句，1.句子的例句，2：升级vip
         */
        public int type;
        /**
         * 英文
         */
        public String english;
        /**
         * 中文
         */
        public String chinese;
        /**
         * 解释
         */
        public String note;
        /**
         * 音频地址
         */
        public String audioPath;
        /**
         * 音频提示
         */
        public String hint;
        /**
         * 是否是示例
         */
        public boolean sample;
        /**
         * 句子开始时间
         */
        public String startTime;
        /**
         * 句子结束时间
         */
        public String endTime;

        public VipRecordEntity(int type, String english, String chinese, String audioPath,
                               boolean sample, String startTime, String endTime) {
            this.type = type;
            this.english = english;
            this.chinese = chinese;
            this.audioPath = audioPath;
            this.sample=sample;
            this.startTime=startTime;
            this.endTime=endTime;
        }

        public String getChinese() {
            return chinese;
        }

        public String getEnglish() {
            return english;
        }

        public String getAudioPath() {
            return audioPath;
        }

        public String getHint() {
            return hint;
        }

        public String getNote() {
            return note;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getType() {
            return type;
        }

        public boolean isSample() {
            return sample;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Field order here must match the Parcel constructor exactly. Adding a field means
            // inserting it at the same position in both places, or every later field would be read
            // into the wrong slot.
            dest.writeInt(this.type);
            dest.writeString(this.english);
            dest.writeString(this.chinese);
            dest.writeString(this.note);
            dest.writeString(this.audioPath);
            dest.writeString(this.hint);
            // The boolean is stored as one byte, 1 for true and 0 for false.
            dest.writeByte(this.sample ? (byte) 1 : (byte) 0);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
        }

        /**
         * Reads fields in the same order writeToParcel wrote them, and treats any nonzero byte as
         * true.
         */
        public VipRecordEntity(Parcel in) {
            this.type = in.readInt();
            this.english = in.readString();
            this.chinese = in.readString();
            this.note = in.readString();
            this.audioPath = in.readString();
            this.hint = in.readString();
            this.sample = in.readByte() != 0;
            this.startTime = in.readString();
            this.endTime = in.readString();
        }

        /**
         * The framework uses CREATOR to rebuild entities from the fragment argument Bundles, and
         * newArray to build typed arrays of them.
         */
        public static final Creator<VipRecordEntity> CREATOR = new Creator<VipRecordEntity>() {
            @Override
            public VipRecordEntity createFromParcel(Parcel source) {
                return new VipRecordEntity(source);
            }

            @Override
            public VipRecordEntity[] newArray(int size) {
                return new VipRecordEntity[size];
            }
        };
    }
}
